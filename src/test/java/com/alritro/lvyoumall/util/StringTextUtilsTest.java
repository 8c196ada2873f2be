/*
 * Pins the price formatting of StringTextUtils.getPrice and the result codes and toasts of
 * getNetWork. Robolectric's toast shadow shows what was displayed.
 */
package com.alritro.lvyoumall.util;

import static org.junit.Assert.assertEquals;

import com.obtalio.airport.ApResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StringTextUtilsTest {

    @Test
    public void priceWithoutValueIsZero() {
        assertEquals("0", StringTextUtils.getPrice(null));
        assertEquals("0", StringTextUtils.getPrice(""));
    }

    @Test
    public void priceDropsZeroDecimals() {
        // Worked cases: "12.00" and "12.0" lose their all-zero decimals, while "12.05" and "12.50"
        // keep every digit. Zeros are dropped only when no non-zero decimal follows the dot.
        assertEquals("12", StringTextUtils.getPrice("12.00"));
    }

    @Test
    public void priceDropsASingleZeroDecimal() {
        assertEquals("12", StringTextUtils.getPrice("12.0"));
    }

    @Test
    public void priceKeepsNonZeroCents() {
        assertEquals("12.05", StringTextUtils.getPrice("12.05"));
    }

    @Test
    public void priceKeepsNonZeroTenths() {
        assertEquals("12.50", StringTextUtils.getPrice("12.50"));
    }

    @Test
    public void priceWithoutDotIsKept() {
        assertEquals("12", StringTextUtils.getPrice("12"));
    }

    @Test
    public void non200AnswerIsANetworkError() {
        // Any status other than 200 gives code 1 and a fixed network-error toast, whatever the
        // body holds.
        assertEquals(1, StringTextUtils.getNetWork(RuntimeEnvironment.getApplication(), answer(500, "{}")));
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        // With status 200, a non-zero error field gives code 2 and shows the body's msg as the
        // toast text.
        assertEquals(2, StringTextUtils.getNetWork(RuntimeEnvironment.getApplication(),
                answer(200, "{\"error\":1,\"msg\":\"库存不足\"}")));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answerWithErrorZeroOrNoErrorSucceeds() {
        // An error of 0, or no error field at all, gives code 0 and shows no toast.
        assertEquals(0, StringTextUtils.getNetWork(RuntimeEnvironment.getApplication(), answer(200, "{\"error\":0}")));
        assertEquals(0, StringTextUtils.getNetWork(RuntimeEnvironment.getApplication(), answer(200, "{\"data\":[]}")));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Builds a bare response; getBytes encodes the body with the platform default charset.
     */
    private static ApResponse answer(int status, String body) {
        ApResponse response = new ApResponse();
        response.setStatusCode(status);
        response.setBody(body.getBytes());
        return response;
    }
}
