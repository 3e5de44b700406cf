/*
 * Fragment base that wraps a subclass layout in a shared frame with progress, content, error and
 * title areas, and switches between them as its view model posts LoadAction codes. onCreate keeps
 * the activity, onCreateView inflates the frame and finds its views, and onActivityCreated fills
 * the content area, attaches the observer, then calls loadData and initData3. The stateEnabled
 * flag lets only the first finishing state change the screen until a tap on the error text
 * reloads.
 */
package com.android.basiclib.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.basiclib.R;
import com.android.basiclib.entity.LoadAction;
import com.android.basiclib.uitls.TUtil;

public abstract class BaseLoadingFragment<P extends BaseViewModel> extends Fragment {
    public P viewModel;
    public Activity activity;
    private LinearLayout mViewProgress;
    private FrameLayout mViewContent;
    private LinearLayout mViewError;
    private TextView mErrorText;
    private TextView mTv_base_title;
    private LinearLayout mLl_title;
    /**
     * Gate for the state hooks: true while a load may still change the screen, set false by the
     * first success, error or no-data event, and set true again only by onErrorViewClick.
     */
    public boolean stateEnabled = true;

    public @LayoutRes
    abstract int getLayoutId();

    /**
     * 可监听数据
     * @return
     */
    public P createPresenters() {
        return null;
    }

    public abstract void loadData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run after onCreateView, which found mViewContent and the title view, and after
        // onCreate, which set activity.
        addRealContentView();
        viewModel = createPresenters();
        if (viewModel==null)
            viewModel = createViewModel();

        //观察者观察数据
        if (viewModel!=null){

            // Registered before loadData, so codes the load posts reach this fragment's hooks.
            viewModel.mLoadActionLiveData.observe(this, loadActionObserver);
        }
        loadData();
        initData3();

    }

    public void onContentViewCreated(View rootView) {

    }

    //监听  141重新加载 142开始 143成功 144出错 145数据为空
    public Observer<LoadAction> loadActionObserver = new Observer<LoadAction>() {
        @Override
        public void onChanged(@Nullable LoadAction loadAction) {
            if (loadAction != null) {
                if (144 == loadAction.action) {
                    onLoadError(loadAction.message);
                } else if (143 == loadAction.action) {
                    onLoadSuccess();
                } else if (142 == loadAction.action) {
                    onLoadStarting(loadAction.message);
                } else if (145 == loadAction.action) {
                    onLoadNoData();
                }else if (141==loadAction.action){
                    onLoadRestart();
                }
            }
        }
    };

    private void addRealContentView() {
        // With attachToRoot true the layout is added to mViewContent, and the returned view is
        // that container, not the layout's own root.
        View contentView = LayoutInflater.from(activity)
                .inflate(getLayoutId(), mViewContent, true);
        onContentViewCreated(contentView);
        // The title is the class simple name minus its last 8 characters: UserListFragment (16
        // characters) becomes UserList; names of 8 characters or fewer are kept whole.
        String title = getClass().getSimpleName();
        if (title.length() > 8)
            title = title.substring(0, title.length() - 8);
        mTv_base_title.setText(title);
    }

    public P createViewModel() {
        Object clazz = TUtil.getInstance(this, 0);
        if (clazz!=null) {
            try {
                return (P) ViewModelProviders.of(this, new AutoViewModelFactory(getActivity())).get((Class) clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 出错
     *
     * @param message
     */
    public void onLoadError(String message) {
        if (stateEnabled) {
            showErrorView(message);
            // Closing the gate means later events, even a new start, leave the error showing until
            // the user taps it.
            stateEnabled = false;
        }
    }

    /**
     * 开始加载数据   这里可以显示正在加载数据
     *
     * @param message
     */
    public void onLoadStarting(String message) {
        if (stateEnabled) {
            // Start leaves the gate open, so a following success, error or no-data event can still
            // replace the progress view.
            showProgressView();
        }
    }

    /**
     * 数据为空  显示数据为空
     */
    public void onLoadNoData() {
        if (stateEnabled) {
            // No data reuses the error view with fixed text, so a tap on it reloads just as after
            // an error.
            showErrorView("No Data");
            stateEnabled = false;
        }
    }

    /**
     * 加载正常
     */
    public void onLoadSuccess() {
        if (stateEnabled) {
            showContentView();
            stateEnabled = false;
        }
    }

    public void onLoadRestart() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.base_fragment_progress, container, false);
        mLl_title = view.findViewById(R.id.ll_title);
        mTv_base_title = view.findViewById(R.id.tv_base_title);
        mViewProgress = view.findViewById(R.id.view_progress);
        mViewContent = view.findViewById(R.id.view_content);
        mViewError = view.findViewById(R.id.view_error);
        mErrorText = (TextView) view.findViewById(R.id.erroe_text);
        mErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onErrorViewClick();
            }
        });
        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the view model's Rx subscriptions; BaseViewModel.onCleared calls cleanTask
        // again later and then finds the lists empty.
        if (viewModel!=null)
            viewModel.cleanTask();
    }

    public void onErrorViewClick() {
        // Reopens the gate before reloading so the new load's events can update the screen.
        stateEnabled = true;
        loadData();
    }

    public void showContentView() {
        mViewProgress.setVisibility(View.GONE);
        mViewContent.setVisibility(View.VISIBLE);
        mViewError.setVisibility(View.GONE);
        // Each show method hides the title bar, so the title set in addRealContentView stays
        // hidden after any state change.
        mLl_title.setVisibility(View.GONE);
    }

    public void showErrorView(String msg) {
        mErrorText.setText(msg);
        mViewProgress.setVisibility(View.GONE);
        mViewContent.setVisibility(View.GONE);
        mViewError.setVisibility(View.VISIBLE);
        mLl_title.setVisibility(View.GONE);
    }

    public void showProgressView() {
        mViewProgress.setVisibility(View.VISIBLE);
        mViewContent.setVisibility(View.GONE);
        mViewError.setVisibility(View.GONE);
        mLl_title.setVisibility(View.GONE);
    }


    public abstract void initData3();
}
