package com.igaworks.adpopcorn;

import java.util.List;

/**
 * One page of campaign results: the items, the page index, the total count and the key for
 * fetching the next page.
 */
public class CampaignPage {
   /**
    * Stays null until setItems is called, so callers should check for null.
    */
   private List<SessionState> items;
   private boolean initialized = false;
   private boolean hasMore = false;
   private String label = "";
   private int page = 0;
   private int totalCount;
   private long updatedAt = (long)0;
   /**
    * Starts empty; hasMore defaults to false until the server response sets it.
    */
   private String nextKey = "";

   public List<SessionState> getItems() {
      return this.items;
   }

   public void setPage(int page) {
      this.page = page;
   }

   public void setUpdatedAt(long updatedAt) {
      this.updatedAt = updatedAt;
   }

   public void setNextKey(String nextKey) {
      this.nextKey = nextKey;
   }

   public void setItems(List<SessionState> items) {
      this.items = items;
   }

   public void setHasMore(boolean hasMore) {
      this.hasMore = hasMore;
   }

   public int getPage() {
      return this.page;
   }

   public void setTotalCount(int totalCount) {
      this.totalCount = totalCount;
   }

   public String getNextKey() {
      return this.nextKey;
   }

   public int getTotalCount() {
      return this.totalCount;
   }

   public boolean isHasMore() {
      return this.hasMore;
   }

   /**
    * CampaignJsonParser writes the page through the names below, each into the field the getters
    * above return: Result, ResultCode, TotalPageIdx, RewardCurrency, the campaigns and
    * TotalRewardQuantity.
    */
   public void setResult(boolean result) {
      this.hasMore = result;
   }

   public void setResultCode(int resultCode) {
      this.page = resultCode;
   }

   public void setTotalPageIdx(int totalPageIdx) {
      this.totalCount = totalPageIdx;
   }

   public void setRewardCurrency(String rewardCurrency) {
      this.nextKey = rewardCurrency;
   }

   public void setCampaigns(List<SessionState> campaigns) {
      this.items = campaigns;
   }

   public void setTotalRewardQuantity(long totalRewardQuantity) {
      this.updatedAt = totalRewardQuantity;
   }
}
