// Stand-in for com.bigkoo:convenientbanner (not served here): makes one Holder per banner page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
