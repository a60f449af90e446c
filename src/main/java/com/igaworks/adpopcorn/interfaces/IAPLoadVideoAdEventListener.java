package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.common.APVideoError;

/**
 * 비디오 광고 요청 성공/실패 이벤트 리스너.
 */
public interface IAPLoadVideoAdEventListener {
    void OnLoadVideoAdSuccess();

    /**
     * Can fire after a show too: 5005 once the loaded video is used.
     */
    void OnLoadVideoAdFailure(APVideoError error);
}
