/*
 * Checks that GsonTools.fromJsonList turns a JSON array into a list of ExpressMessageModel
 * objects, nested "data" arrays included.
 */
package com.alritro.lvyoumall.util;

import static org.junit.Assert.assertEquals;

import com.alritro.lvyoumall.model.ExpressMessageModel;

import java.util.List;

import org.junit.Test;

public class GsonToolsTest {

    @Test
    public void listItemsAreBeansOfTheGivenClass() {
        // The second element has no invoice_inc and a null data, yet it still yields an item that
        // carries its invoice_no.
        List<ExpressMessageModel> list = GsonTools.fromJsonList("[{\"invoice_no\":\"SF1\",\"invoice_inc\":\"顺丰\","
                + "\"data\":[{\"time\":\"10:00\",\"context\":\"已签收\"}]},{\"invoice_no\":\"YT2\",\"data\":null}]",
                ExpressMessageModel.class);
        assertEquals(2, list.size());
        ExpressMessageModel first = list.get(0);
        assertEquals("SF1", first.getInvoice_no());
        assertEquals("已签收", first.getData().get(0).getContext());
        assertEquals("YT2", list.get(1).getInvoice_no());
    }
}
