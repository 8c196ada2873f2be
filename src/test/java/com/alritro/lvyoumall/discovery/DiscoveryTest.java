/*
 * Drives the root screen's discovery tab against the shared shop server from TestShop. The tab
 * lists mixed rows: a slider at position 0, then articles, ads and group goods. Taps on these rows
 * open screens and add click counts on the server, and article pages take comments. The static
 * helpers build the tab, scroll to and tap rows or slides, pump the main looper, and read the
 * server's discovery data for click counts and comments; WebActivityTest reuses openTab, tapSlide
 * and frame. Tests that need a user sign in through SignAnt, and signOut clears that user after
 * every test.
 */
package com.alritro.lvyoumall.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.alritro.lvyoumall.ui.activity.SigninActivity;
import com.alritro.machao.common.login.SignAnt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    /**
     * Shared by every test of the class and kept between tests, so click checks compare against a
     * count read just before acting, never against a fixed number.
     */
    static final ShopServer S = TestShop.server();

    @After
    public void signOut() {
        SignAnt.getInstance(RuntimeEnvironment.getApplication()).clearUser();
    }

    /** The root screen on its discovery tab, with the first page of the list shown. */
    static RootActivity openTab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.mFragmentTabHost.setCurrentTabByTag("discovery");
        // The list view exists only once the tab's fragment is attached, hence the null check;
        // more than one item means rows past the slider have arrived.
        TestShop.waitFor("discovery list", () -> list(root) != null && list(root).getAdapter().getItemCount() > 1);
        return root;
    }

    static RecyclerView list(RootActivity root) {
        return root.findViewById(R.id.rv);
    }

    /** Row i of the list (0 is the slider), scrolled to, loading more pages as needed. */
    static View row(RootActivity root, int i) {
        RecyclerView rv = list(root);
        // Each poll either scrolls far down, which lets the list ask for its next page, or, once
        // the adapter holds position i, scrolls to it; frame then runs layout and pending loads.
        // Asking for row 5 with 3 items loaded keeps scrolling until the count passes 5.
        TestShop.waitFor("row " + i, () -> {
            if (rv.getAdapter().getItemCount() <= i) {
                rv.scrollBy(0, 5000);
            } else {
                rv.scrollToPosition(i);
            }
            frame();
            return rv.findViewHolderForAdapterPosition(i) != null;
        });
        // The wait above ended only when this holder was found, so it is non-null here.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps row i and returns the screen it starts. */
    static Intent tapRow(RootActivity root, int i) {
        row(root, i).performClick();
        // getNextStartedActivity pops the intent from the shadow's queue, so each tap's intent is
        // read once and a later call does not see it again.
        return shadowOf(root).getNextStartedActivity();
    }

    /** Taps the slide with this title and returns the screen it starts. */
    static Intent tapSlide(RootActivity root, String title) {
        // The slider row must be back on screen and laid out before its view holder exists.
        list(root).scrollToPosition(0);
        frame();
        ViewGroup vp = list(root).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vp);
        for (int i = 0; i < vp.getChildCount(); i++) {
            View iv = vp.getChildAt(i).findViewById(R.id.iv);
            // Each slide's image view carries its CarouselModel as its tag, which is how a slide
            // is matched by title; if no title matches, nothing is clicked and no new intent is
            // queued.
            if (((CarouselModel) iv.getTag()).title.equals(title)) {
                iv.performClick();
            }
        }
        return shadowOf(root).getNextStartedActivity();
    }

    static void frame() {
        // Advances the paused main looper by 100 ms, running posted and delayed work that falls
        // due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int clicks(String key) {
        JsonObject c = S.data("discovery").getAsJsonObject().getAsJsonObject("clicks");
        // Counts are keyed by kind and id, such as article:1; a key the server has never counted
        // reads as 0.
        return c.has(key) ? c.get(key).getAsInt() : 0;
    }

    static JsonArray comments() {
        return S.data("discovery").getAsJsonObject().getAsJsonArray("comments");
    }

    @Test
    public void tabListsArticlesAndAnArticleTakesCommentsAndOpensItsGoods() {
        RootActivity root = openTab();
        TestShop.screenshot(root, "discovery_tab");
        assertEquals("新手露营装备清单", text(row(root, 1), R.id.tvTitle));
        assertEquals("帐篷5折起", text(row(root, 2), R.id.tvTitle));
        assertEquals("周末零食攻略", text(row(root, 5), R.id.tvTitle));

        // Read before the tap so the wait below looks for exactly one more click.
        int before = clicks("article:1");
        Intent open = tapRow(root, 1);
        assertEquals(DiscoveryArticleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("http://m.shop.example/h5/article-1.html", open.getStringExtra("url"));
        TestShop.waitFor("click counted", () -> clicks("article:1") == before + 1);

        // Signs in as user 1001 with a token from the server, so the article shows its comment bar
        // and the send is accepted.
        SignAnt.getInstance(root).setUser(S.login("test"), "1001");
        DiscoveryArticleDetailActivity a = Robolectric.buildActivity(DiscoveryArticleDetailActivity.class, open).setup().get();
        WebView wv = a.findViewById(R.id.wv);
        // Loading reports the page title and finish to the view's clients; the title bar checked
        // next comes from that title.
        Browser page = Browser.load(wv);
        assertEquals("新手露营装备清单", text(a.getWindow().getDecorView(), R.id.tvTitleBarCenter));
        assertEquals(View.VISIBLE, a.findViewById(R.id.viewInputBar).getVisibility());
        ((EditText) a.findViewById(R.id.etComment)).setText("帐篷已下单");
        TestShop.screenshot(a, "discovery_article");
        a.findViewById(R.id.tvSend).performClick();
        TestShop.waitFor("comment", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send empties the input box.
        assertEquals("", text(a.getWindow().getDecorView(), R.id.etComment));
        // Fetching the page again shows the new comment, prefixed by the commenter's name.
        assertTrue(Browser.load(wv).html.contains("test：帐篷已下单"));

        int goods = clicks("article_goods:103");
        // True means the app took over the goods link; that opens the goods screen with from set
        // to 1 and counts an article_goods click.
        assertTrue(page.tap(wv, "40升登山包"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", ((GoodsModel) next.getParcelableExtra("goods")).goods_id);
        assertEquals("1", next.getStringExtra("from"));
        TestShop.waitFor("goods click counted", () -> clicks("article_goods:103") == goods + 1);
    }

    @Test
    public void adsSlidesAndArticlesOpenTheirTargets() {
        RootActivity root = openTab();
        int before = clicks("discovery_ad:7");
        // Row 2 is an ad whose target is a keyword search, counted under discovery_ad:7.
        Intent search = tapRow(root, 2);
        assertEquals(GoodsListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("帐篷", search.getStringExtra("keyword"));
        TestShop.waitFor("ad click counted", () -> clicks("discovery_ad:7") == before + 1);

        Intent group = tapRow(root, 4);
        assertEquals(GroupbuyGoodsDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("501", ((GoodsModel) group.getParcelableExtra("group_goods")).group_id);

        Intent slide = tapSlide(root, "四人家庭帐篷");
        assertEquals(GoodsDetailActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals("102", ((GoodsModel) slide.getParcelableExtra("goods")).goods_id);

        // Row 3 is article 2; unlike article 1, its detail screen hides the comment bar.
        DiscoveryArticleDetailActivity a = Robolectric.buildActivity(DiscoveryArticleDetailActivity.class, tapRow(root, 3)).setup().get();
        assertEquals("http://m.shop.example/h5/article-2.html", shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.viewInputBar).getVisibility());
        a.findViewById(R.id.ivTitleBarRight).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_friend).performClick();
        assertEquals("取消了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentNeedsTextAndAValidSignIn() {
        // Carries the same extras a row tap would give, for article 3, with no user signed in.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DiscoveryArticleDetailActivity.class)
                .putExtra("id", "3").putExtra("show_type", "2").putExtra("title", "周末零食攻略")
                .putExtra("url", "http://m.shop.example/h5/article-3.html").putExtra("image", "/ecmme/discovery/a3.jpg");
        DiscoveryArticleDetailActivity a = Robolectric.buildActivity(DiscoveryArticleDetailActivity.class, open).setup().get();
        EditText et = a.findViewById(R.id.etComment);
        // While signed out, tapping the input first sends the user to sign in.
        et.performClick();
        assertEquals(SigninActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The empty-text check comes before the sign-in check, so this toast is the empty-comment
        // one.
        a.findViewById(R.id.tvSend).performClick();
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());

        // Comment count before any send, compared at the end to show a failed send stores nothing.
        int n = comments().size();
        et.setText("好吃");
        a.findViewById(R.id.tvSend).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // A token the server rejects: the send goes out and fails, and the typed text stays in the
        // box.
        SignAnt.getInstance(a).setUser("expired-token", "1001");
        a.findViewById(R.id.tvSend).performClick();
        TestShop.waitFor("answer", () -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("好吃", et.getText().toString());
        assertEquals(n, comments().size());
    }
}
