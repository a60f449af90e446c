package com.igaworks.adpopcorn.interfaces;

/**
 * 캠페인 참여 시도 결과 리스너.
 */
public interface IAdPopcornParticipateEventListener {
    /**
     * result tells success; resultCode, resultMsg and redirectURL carry the details.
     */
    void OnParticipateResult(boolean result, int resultCode, String resultMsg, String redirectURL);
}
