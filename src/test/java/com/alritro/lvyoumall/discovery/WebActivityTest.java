/*
 * Checks WebActivity against the shop server. The title bar follows the page title. Goods,
 * group-buy and sale links on the page are taken over and open native screens, while other links
 * stay in the page. Long-pressing an image offers to save or share it. A page is reached either
 * from a discovery slide, through DiscoveryTest's helpers, or from an intent built by hand.
 * Browser fetches the page and passes its title, finish and link taps to the view's clients.
 */
package com.alritro.lvyoumall.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.baoyz.actionsheet.ActionSheet;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Read here for the parameters of the last share-data request.
     */
    static final ShopServer S = TestShop.server();

    static String title(WebActivity w) {
        return ((TextView) w.findViewById(R.id.title_bar_title_tv)).getText().toString();
    }

    /** A long press on the page where the hit test finds this kind of thing. */
    static void longPress(WebView wv, int type, String extra) {
        // Sets what the next hit test reports, then fires the view's long-click listener directly,
        // so the activity's handler acts on that hit.
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(wv).getOnLongClickListener().onLongClick(wv);
    }

    static View sheetButton(String text) {
        ArrayList<View> out = new ArrayList<>();
        ((ActionSheet) ShadowDialog.getLatestDialog()).getWindow().getDecorView()
                .findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        // Looks up the action sheet button by its text in the latest dialog; get(0) throws when no
        // view has that text, which fails the test.
        return out.get(0);
    }

    @Test
    public void pageTitleLinksShareAndImageSave() {
        Intent open = DiscoveryTest.tapSlide(DiscoveryTest.openTab(), "夏日户外季");
        // The link as the slide hands it over, query included; the same string is matched against
        // the loaded page and the share request.
        String link = "http://m.shop.example/h5/summer.html?pf=m&from=discovery";
        assertEquals(link, open.getStringExtra(WebActivity.LINK_URL));
        WebActivity w = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        WebView wv = w.findViewById(R.id.activity_comment_content_wv);
        // Before loading, the bar shows the name the screen starts with; the page's own title
        // replaces it once Browser reports it.
        assertEquals("活动", title(w));
        Browser page = Browser.load(wv);
        assertEquals(link, page.url);
        assertEquals("夏日户外季", title(w));
        DiscoveryTest.frame();
        TestShop.screenshot(w, "web_activity");

        // Each row holds the link text, the screen it should start, the extra key of its
        // parcelable and the expected id. The assertion below reads goods_id for goods screens,
        // group_id for group-buy screens and SaleModel.id for sales.
        Object[][] links = {
                {"双人露营帐篷", GoodsDetailActivity.class, "goods", "101"}, {"帐篷限时团", GroupbuyGoodsDetailActivity.class, "group_goods", "501"},
                {"户外装备特卖", SaleDetailActivity.class, "sale", "31"}, {"40升登山包", GoodsDetailActivity.class, "goods", "103"},
                {"坚果三人团", GroupbuyGoodsDetailActivity.class, "group_goods", "502"}, {"零食节", SaleDetailActivity.class, "sale", "32"}};
        for (Object[] l : links) {
            assertTrue(page.tap(wv, (String) l[0]));
            Intent next = shadowOf(w).getNextStartedActivity();
            assertEquals(((Class<?>) l[1]).getName(), next.getComponent().getClassName());
            Parcelable p = next.getParcelableExtra((String) l[2]);
            assertEquals(l[3], p instanceof SaleModel ? ((SaleModel) p).id
                    : l[2].equals("goods") ? ((GoodsModel) p).goods_id : ((GoodsModel) p).group_id);
        }
        // A plain article link is left to the WebView: tap returns false and no screen starts.
        assertFalse(page.tap(wv, "登山包怎么选"));
        assertNull(shadowOf(w).getNextStartedActivity());

        // Sharing is tried only once the activity's h5/index request with this page URL has
        // reached the server.
        TestShop.waitFor("share data", () -> {
            Map<String, String> p = S.lastParams("h5/index");
            return p != null && link.equals(p.get("url"));
        });
        w.findViewById(R.id.title_bar_item_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_circle).performClick();
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());

        // Long-presses the page's first image; saving writes it under the app's external pictures
        // directory.
        longPress(wv, WebView.HitTestResult.IMAGE_TYPE, page.all("<img src=\"([^\"]*)\"").get(0));
        sheetButton("保存图片").performClick();
        File dir = w.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        TestShop.waitFor("image saved", () -> dir.list((d, n) -> n.endsWith("7jia2.png")).length > 0);
        assertEquals("图片加载完毕", ShadowToast.getTextOfLatestToast());
        longPress(wv, WebView.HitTestResult.IMAGE_TYPE, page.all("<img src=\"([^\"]*)\"").get(0));
        sheetButton("分享").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qq_friend).performClick();
        // Sharing after the save hands over the saved file as the image, not the remote address.
        assertEquals(dir.listFiles((d, n) -> n.endsWith("7jia2.png"))[0], ((UMImage) ShareAction.lastMedia()).asFileImage());
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownPageNoImageAndShareBeforeSave() {
        // A page the server does not know, whose error answer shows as a toast.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.LINK_URL, "http://m.shop.example/h5/gone.html").putExtra(WebActivity.PAGE_NAME, "活动");
        WebActivity w = Robolectric.buildActivity(WebActivity.class, open).setup().get();
        TestShop.waitFor("error answer", () -> "页面不存在".equals(ShadowToast.getTextOfLatestToast()));

        WebView wv = w.findViewById(R.id.activity_comment_content_wv);
        // A long press on something that is not an image opens no sheet, so the latest dialog
        // stays the same object.
        Object before = ShadowDialog.getLatestDialog();
        longPress(wv, WebView.HitTestResult.UNKNOWN_TYPE, null);
        assertEquals(before, ShadowDialog.getLatestDialog());
        // This image has no saved copy, so sharing it is refused with a toast asking to save
        // first.
        longPress(wv, WebView.HitTestResult.IMAGE_TYPE, "http://img.shop.example/ecmme/h5/summer.jpg");
        sheetButton("分享").performClick();
        assertEquals("请先保存再分享!", ShadowToast.getTextOfLatestToast());
    }
}
