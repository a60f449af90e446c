package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

/**
 * 비디오 보기 성공/실패, 닫힘 이벤트 리스너.
 */
public interface IAPShowVideoAdEventListener {
    void OnShowVideoAdSuccess();

    /**
     * Receives a refused join's server ResultCode, such as 2000.
     */
    void OnShowVideoAdFailure(APVideoError error);

    void OnVideoAdClose();
}
