// Stand-in for com.bigkoo:convenientbanner (not served here): told which banner page was tapped.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
