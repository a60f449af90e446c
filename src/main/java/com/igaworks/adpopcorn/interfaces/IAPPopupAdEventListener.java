/*
 * Callbacks report a popup ad's load and show outcomes and its closing. Only the two failure
 * callbacks carry data, an APPopupAdError.
 */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APPopupAdError;

/**
 * 팝업 광고 요청/보기 성공/실패, 닫힘 이벤트 리스너.
 */
public interface IAPPopupAdEventListener {
    void OnLoadPopupAdSuccess();

    void OnLoadPopupAdFailure(APPopupAdError error);

    void OnShowPopupAdSuccess();

    void OnShowPopupAdFailure(APPopupAdError error);

    void OnPopupAdClose();
}
