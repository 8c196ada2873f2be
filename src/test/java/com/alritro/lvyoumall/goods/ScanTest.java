/*
 * Robolectric tests of the scan flow from the home tab. A QR code is generated with ZXing, written
 * to a temporary PNG and passed to CaptureActivity through CameraManager.EXTRA_FRAME_FILE as its
 * camera frame. The capture's result is then handed back to the root activity. One test checks
 * that a code with goods and spec ids opens that goods; the other checks that a code without
 * goods_id opens nothing and shows a toast.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.android.CaptureActivity;
import com.alritro.lvyoumall.android.camera.CameraManager;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.RootActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** Taps the home tab's scan button, shows the camera a QR code of text and hands its result back. */
    static RootActivity scan(String text) throws Exception {
        TestShop.server();
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        root.findViewById(R.id.title_bar_search).findViewById(R.id.title_bar_item_search_tv).performClick();
        // The scan button must start the capture for a result; the next check confirms that this
        // same intent was also started.
        Intent request = shadowOf(root).getNextStartedActivityForResult().intent;
        assertEquals(request, shadowOf(root).getNextStartedActivity());
        // Encodes the text as a 240 by 240 module matrix; set modules are drawn black (0) and the
        // rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        File frame = File.createTempFile("scan", ".png");
        frame.deleteOnExit();
        ImageIO.write(img, "png", frame);
        // A copy of the request intent that also carries the path of the frame file, so the
        // capture reads the code from that image.
        Intent camera = new Intent(request).putExtra(CameraManager.EXTRA_FRAME_FILE, frame.getPath());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, camera).setup().get();
        Steps.shot(capture, "scan");
        // The capture activity finishes on its own once it has decoded a code.
        TestShop.waitFor("a code", capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Passes the capture's result intent back to the root activity as the answer to its
        // request.
        shadowOf(root).receiveResult(request, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        return root;
    }

    @Test
    public void aScannedGoodsCodeOpensTheGoods() throws Exception {
        RootActivity root = scan("store_id=1&goods_id=103&spec_id=1031");
        GoodsModel goods = opened(root).getParcelableExtra("goods");
        assertEquals("103", goods.goods_id);
        assertEquals("1031", goods.spec_id);
    }

    @Test
    public void aCodeWithoutGoodsIdOnlySaysSo() throws Exception {
        RootActivity root = scan("store_id=1");
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
    }
}
