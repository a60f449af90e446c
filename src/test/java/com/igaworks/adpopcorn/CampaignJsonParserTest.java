/*
 * Feeds fixed JSON bodies to CampaignJsonParser and CampaignParser and checks what the
 * SessionState, CampaignPage, OfferData and ApCustomRewardCPMModel getters return. The expected
 * values pin the field mapping as the parsers fill it, including getters that return a field other
 * than the one their name suggests. They also pin the http-to-https rewrite of click URLs,
 * defaults the JSON does not carry, and null returns on bad input. The shared CAMPAIGN string lets
 * one campaign be checked against both parsers.
 */
package com.igaworks.adpopcorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.igaworks.adpopcorn.nativead.custom.ApCustomRewardCPMModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CampaignJsonParserTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * One regular campaign object, embedded both in LIST and in the Campaigns array given to
	 * CampaignParser, so changing a value here changes several assertions.
	 */
	private static final String CAMPAIGN = "{\"Auth\":\"au1\",\"Key\":\"ck1\",\"PackageName\":\"com.x\",\"PartiTypeCode\":7,"
			+ "\"Title\":\"T1\",\"Reward\":\"100P\",\"UseRedirectURL\":true,\"RedirectURL\":\"https://r.example/1\","
			+ "\"RewardDetail\":{\"Quantity\":100,\"Unit\":\"P\"},\"IntegrationTypeCode\":3}";

	/**
	 * One entry in each of four arrays. The parser returns them in the order webtoon, regular,
	 * CPM, news, and the index-based assertions below rely on that order.
	 */
	private static final String LIST = "{\"Result\":true,\"ResultCode\":1,\"TotalPageIdx\":4,\"RewardCurrency\":\"coin\","
			+ "\"Campaigns\":[" + CAMPAIGN + "],"
			+ "\"WebtoonCampaigns\":[{\"Id\":\"w1\",\"ClickUrl\":\"http://w.example/end\",\"LandingUrl\":\"https://w.example/\",\"Series\":[\"ep1\"]}],"
			+ "\"CPMCampaigns\":[{\"Id\":9,\"Title\":\"ad\",\"Description\":\"d\",\"Reward\":5,\"ImageUrl\":\"https://i.example/c.png\","
			+ "\"ClickUrl\":\"https://c.example/cpm\"}],"
			+ "\"NewsCampaigns\":[{\"Id\":\"n1\",\"ClickUrl\":\"http://c.example/news\"}]}";

	@Test
	public void campaignListFillsPageAndCampaignsThroughReaderGetters() {
		CampaignPage page = CampaignJsonParser.parseCampaignList(context, LIST);
		assertTrue(page.isResult());
		assertEquals(1, page.getResultCode());
		assertEquals(4, page.getTotalPageIdx());
		assertEquals("coin", page.getRewardCurrency());
		List<SessionState> items = page.getItems();
		// Four items come from four arrays: each webtoon, CPM and news entry becomes a
		// SessionState alongside the regular campaign.
		assertEquals(4, items.size());
		// webtoon: the viewer loads LandingUrl + series path and ends at ClickUrl
		SessionState w = items.get(0);
		assertEquals("https://w.example/", w.getLandingUrl());
		assertEquals("https://w.example/end", w.getClickUrl());
		assertEquals("ep1", w.getCampaignList().get(0));
		SessionState c = items.get(1);
		assertEquals("au1", c.getAuth());
		assertEquals("ck1", c.getCampaignKey());
		assertEquals("com.x", c.getPackageName());
		assertEquals(7, c.getPartiTypeCode());
		// The getters return what the parser stored under them. Title comes back from
		// getCampaignUrl, RedirectURL from getTitle, and the RewardDetail Unit from
		// getDescription.
		assertEquals("T1", c.getCampaignUrl());
		assertEquals("https://r.example/1", c.getTitle());
		assertEquals(100L, c.getRewardQuantity());
		assertEquals("P", c.getDescription());
		// No field in CAMPAIGN gives 20. The parser sets it for a regular campaign, and sets 31
		// for the news item below.
		assertEquals(20, c.getRewardConditionSec());
		SessionState cpm = items.get(2);
		// The numeric Id 9 is read back as the string "9".
		assertEquals("9", cpm.getId());
		assertEquals("ad", cpm.getAdTitle());
		assertEquals("d", cpm.getAdDescription());
		assertEquals(5, cpm.getReward());
		// The CPM ImageUrl is returned by getUserSignature, and the page's RewardCurrency "coin"
		// by getDescription.
		assertEquals("https://i.example/c.png", cpm.getUserSignature());
		assertEquals("coin", cpm.getDescription());
		// CPM and news items open at the landing URL that the layouts read
		assertEquals("https://c.example/cpm", cpm.getLandingUrl());
		SessionState news = items.get(3);
		assertEquals("https://c.example/news", news.getLandingUrl());
		assertEquals(31, news.getRewardConditionSec());
	}

	@Test
	public void cpmListCountsCpmAndCpcTogether() throws Exception {
		String body = "{\"Result\":true,\"RCPMCampaign\":{\"CPMCampaigns\":[{\"Id\":0,\"Title\":\"t\",\"Description\":\"d\","
				+ "\"ImageUrl\":\"https://i.example/1.png\",\"CTA\":\"go\",\"Reward\":2}],"
				+ "\"CPCCampaigns\":[{\"Id\":0},{\"Id\":5}]}}";
		// The body holds one CPM entry and two CPC entries. With 2 as the second argument, two
		// models come out.
		List<ApCustomRewardCPMModel> models = CampaignParser.toRewardModels(CampaignParser.parseCpmCampaigns(body, 2));
		assertEquals(2, models.size());
		ApCustomRewardCPMModel m = models.get(0);
		// Ids come back as seven-digit zero-padded strings, "0000001" and "0000002", not as the
		// JSON Id values.
		assertEquals("0000001", m.getId());
		assertEquals("t", m.getTitle());
		assertEquals("d", m.getDescription());
		assertEquals("https://i.example/1.png", m.getImageURL());
		assertEquals("go", m.getCta());
		assertEquals(2, m.getReward());
		assertEquals("0000002", models.get(1).getId());
		// An RCPMCampaign value that is a string rather than an object makes parseCpmCampaigns
		// return null instead of throwing.
		assertNull(CampaignParser.parseCpmCampaigns("{\"Result\":true,\"RCPMCampaign\":\"{bad\"}", 0));
	}

	@Test
	public void mixedListReadsNewsFieldsForNewsItems() throws Exception {
		// Three entries go in (one CPM, two news) with 2 as the second argument, and two items
		// come out.
		List<SessionState> items = CampaignParser.parseMixedCampaigns("{\"Result\":true,"
				+ "\"CPMCampaigns\":[{\"Id\":\"7\",\"Title\":\"cpm\",\"Reward\":3}],"
				+ "\"NewsCampaigns\":[{\"Id\":\"n1\",\"Title\":\"news\",\"Reward\":4,\"ClickUrl\":\"http://n.example\"},{\"Id\":\"n2\"}]}", 2);
		assertEquals(2, items.size());
		assertEquals("https://n.example", items.get(1).getNewsClickUrl());
		// News items are mapped by their news fields, so the second model takes its Title, Id and
		// Reward from the news entry.
		List<ApCustomRewardCPMModel> models = CampaignParser.toRewardModelList(items);
		assertEquals("cpm", models.get(0).getTitle());
		assertEquals(3, models.get(0).getReward());
		assertEquals("news", models.get(1).getTitle());
		assertEquals("n1", models.get(1).getId());
		assertEquals(4, models.get(1).getReward());
	}

	@Test
	public void bothParsersFillTheSameFields() throws Exception {
		// parseCampaign reads a bare campaign object, while parseCampaigns reads the Campaigns
		// array of a full response. Both must fill the same SessionState fields.
		SessionState one = CampaignJsonParser.parseCampaign(context, CAMPAIGN);
		SessionState other = CampaignParser.parseCampaigns(context, "{\"Result\":true,\"Campaigns\":[" + CAMPAIGN + "]}", 0).get(0);
		for (SessionState s : new SessionState[] {one, other}) {
			assertEquals("au1", s.getAuth());
			assertTrue(s.isUseRedirectUrl());
			assertEquals("https://r.example/1", s.getTitle());
			// The raw Reward string "100P" is returned by getErrorMessage.
			assertEquals("100P", s.getErrorMessage());
		}
	}

	@Test
	public void failedResultStopsBeforeCampaigns() {
		// Result false stops parsing after the header fields. ResultCode 9 is kept, but the
		// campaign array is never read.
		CampaignPage page = CampaignJsonParser.parseCampaignList(context, "{\"Result\":false,\"ResultCode\":9,\"Campaigns\":[" + CAMPAIGN + "]}");
		assertFalse(page.isResult());
		assertEquals(9, page.getResultCode());
		assertNull(page.getItems());
	}

	@Test
	public void malformedInput() {
		// Unparsable text still yields a CampaignPage with null items, whereas parseCampaign and
		// parseDetail return null.
		CampaignPage page = CampaignJsonParser.parseCampaignList(context, "not json");
		assertNull(page.getItems());
		assertNull(CampaignJsonParser.parseCampaign(context, "{\"Auth\":"));
		assertNull(CampaignJsonParser.parseDetail("no object here"));
	}

	@Test
	public void detailFillsOfferDataReaderGetters() {
		// parseDetail finds the JSON object inside surrounding text, so the stray "x" and "y"
		// around it are ignored.
		OfferData d = CampaignJsonParser.parseDetail("x{\"participation_type_no\":3,\"auth\":\"a\",\"campaign_key\":\"k\",\"reward\":7,"
				+ "\"click_url\":\"https://c.example\",\"ssp_placement_id\":\"unit\"}y");
		assertEquals(3, d.getParticipationTypeNo());
		assertEquals("a", d.getAuth());
		assertEquals("k", d.getCampaignKey());
		assertEquals(7L, d.getReward());
		assertEquals("https://c.example", d.getClickUrl());
		assertEquals("unit", d.getSspPlacementId());
	}
}
