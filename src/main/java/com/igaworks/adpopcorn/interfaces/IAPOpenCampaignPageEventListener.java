package com.igaworks.adpopcorn.interfaces;

/**
 * 상세 캠페인 보기 열기 성공/실패, 닫힘 이벤트 리스너.
 */
public interface IAPOpenCampaignPageEventListener {
    void OnOpenSuccess();

    void OnOpenFailure();

    /**
     * Fires when the campaign dialog is dismissed, after OnOpenSuccess.
     */
    void OnClosed();
}
