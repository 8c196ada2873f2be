/*
 * Hosts the discovery screen, whose container flContainer shows the article list as a child
 * fragment. onCreateView only inflates and binds the layout. onViewCreated then sets up the title
 * bar and the tap handler and places a new DiscoveryArticleListFragment in the container.
 */
package com.alritro.lvyoumall.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public class DiscoveryFragment extends BaseFragment {

    private String TAG = "DiscoveryFragment";

    public static DiscoveryFragment newInstance(String param1, String param2) {
        return new DiscoveryFragment();
    }

    public DiscoveryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the article list, this view is inflated again on every onCreateView, so
        // onViewCreated re-adds the list each time the view is created.
        mView = inflater.inflate(R.layout.discovery_fragment, container, false);
        ButterKnife.bind(mFragment, mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar();

        initFragment();

        // commitAllowingStateLoss commits even after the state has been saved, where commit would
        // throw; the change may then be lost if the fragment is restored.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.flContainer, DiscoveryArticleListFragment.newInstance())
                .commitAllowingStateLoss();
    }

    private void initFragment() {
        // Tapping tvArticle replaces the list with a new instance instead of keeping the current
        // one.
        $(R.id.tvArticle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.flContainer, DiscoveryArticleListFragment.newInstance())
                        .commitAllowingStateLoss();
            }
        });
    }

    private void initTitleBar() {
    }
}
