package com.igaworks.adpopcorn;

import java.util.List;

/**
 * One page of campaign results: the items, the result and its code, the number of pages, the reward
 * currency and the total reward quantity.
 */
public class CampaignPage {
   /**
    * Stays null until setItems is called, so callers should check for null.
    */
   private List<SessionState> items;
   private boolean initialized = false;
   private boolean result = false;
   private String label = "";
   private int resultCode = 0;
   private int totalPageIdx;
   private long totalRewardQuantity = (long)0;
   /**
    * Starts empty until the server response sets it.
    */
   private String rewardCurrency = "";

   public List<SessionState> getItems() {
      return this.items;
   }

   public void setResultCode(int resultCode) {
      this.resultCode = resultCode;
   }

   public void setTotalRewardQuantity(long totalRewardQuantity) {
      this.totalRewardQuantity = totalRewardQuantity;
   }

   public void setRewardCurrency(String rewardCurrency) {
      this.rewardCurrency = rewardCurrency;
   }

   public void setItems(List<SessionState> items) {
      this.items = items;
   }

   public void setResult(boolean result) {
      this.result = result;
   }

   public int getResultCode() {
      return this.resultCode;
   }

   public void setTotalPageIdx(int totalPageIdx) {
      this.totalPageIdx = totalPageIdx;
   }

   public String getRewardCurrency() {
      return this.rewardCurrency;
   }

   public int getTotalPageIdx() {
      return this.totalPageIdx;
   }

   public boolean isResult() {
      return this.result;
   }

   public void setCampaigns(List<SessionState> campaigns) {
      this.items = campaigns;
   }
}
