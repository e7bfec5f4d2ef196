/*
 * Shows one emoticon package's detail over a transparent background: icon, name, intro, price when
 * above zero, a get button bound to the package, and a preview picture. The package is looked up
 * by an index from the arguments before any view is bound; if none is found, the fragment pops
 * itself off the back stack. The preview is sized twice: on the first layout it fills the space
 * under the intro, and when its bitmap arrives its height follows the bitmap's aspect ratio.
 * Tapping the close icon or the area outside the card pops the fragment.
 */
package com.ixriza.im.chat.emoticon;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.sdk.emoticon.download.DownloadCallback;
import com.ixriza.im.sdk.entity.emoticon.EmoticonPackageInfo;
import com.ixriza.im.ui.emoticon.GetView;
import com.ixriza.im.ui.emoticon.LoadingPictureView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.im.base.component.widget.RoundLinearLayout;
import com.ixriza.sdk.im.base.track.ActionTracker;

//聊天界面显示购买表情界面
public class EmoticonDetailFragment extends BaseChatFragment implements
        View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Guards onGlobalLayout so the preview is sized and loaded once, even if another layout pass
     * fires before the listener is removed.
     */
    private boolean loaded = false;
    /**
     * contentView first holds the root from createContent; bindViews then points it at the inner
     * content_view, whose clicks reach onClick but match neither branch, so tapping the card does
     * not dismiss.
     */
    private View contentView, mainView;
    //表情包信息
    private EmoticonPackageInfo packageInfo;
    private ImageView closeIcon;
    private LoadingPictureView iconPicture;
    private LoadingPictureView previewPicture;
    private ScrollView scrollView;
    private TextView nameTv;
    private TextView introTv;
    private GetView getView;
    private View moneyView;
    private TextView moneyTv;
    private RoundLinearLayout roundLayout;

    public static EmoticonDetailFragment newInstance(Bundle bundle) {
        EmoticonDetailFragment list = new EmoticonDetailFragment();
        list.setArguments(bundle);
        return list;
    }

    @Override
    protected View createHeader() {
        return null;
    }

    @Override
    protected View createContent() {
        contentView = LayoutInflater
                .from(getContext()).inflate(
                        R.layout.ixriza_im_emoticon_package, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before bindViews, which reads packageInfo to choose between dismissing and
        // binding.
        loadPackageInfo();
        bindViews(contentView);
    }

    private void loadPackageInfo() {
        Bundle args = getArguments();
        if (args != null) {
            // 读取表情包索引
            int packageIndex = args
                    .getInt(ImPageNavigator.emoticonPackageIndexExtra, -1);
            // The index is -1 when the extra is absent; with no arguments at all, packageInfo
            // stays null and bindViews dismisses.
            packageInfo = EmoticonManager
                    .getInstance().getPackageAt(packageIndex);
        }
    }

    @Override
    protected View createBackButton() {
        return null;
    }

    @Override
    protected void onBackClicked() {

    }

    private void bindViews(View rootView) {
        if (packageInfo == null) {
            dismiss();
        } else {
            setContentBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            closeIcon = (ImageView) rootView
                    .findViewById(R.id.close_iv);
            closeIcon.setOnClickListener(this);
            mainView = rootView.findViewById(R.id.main_view);
            mainView.setOnClickListener(this);
            // 表情包图标
            iconPicture = (LoadingPictureView) rootView
                    .findViewById(R.id.icon_picture_view);
            iconPicture.loadUrl(packageInfo.getIcon());
            previewPicture = (LoadingPictureView) rootView
                    .findViewById(R.id.pre_picture_view);
            // The preview's first height depends on the laid-out scrollView and introTv, so sizing
            // waits for onGlobalLayout.
            previewPicture.getViewTreeObserver().addOnGlobalLayoutListener(
                    this);
            // title
            nameTv = (TextView) rootView
                    .findViewById(R.id.name_tv);
            nameTv.setText(packageInfo.getName());
            introTv = (TextView) rootView
                    .findViewById(R.id.info_tv);
            introTv.setText(packageInfo.getIntro());
            // 添加底部button
            getView = (GetView) rootView
                    .findViewById(R.id.get_view);
            getView.bindPackage(packageInfo);
            getView.setSource("emoticonDetail");
            scrollView = (ScrollView) rootView
                    .findViewById(R.id.scroll_view);
            moneyView = rootView.findViewById(R.id.money_view);
            moneyTv = (TextView) rootView
                    .findViewById(R.id.money_tv);
            // A price of 0 or less hides the price row; a price of 30 shows the row with "30".
            if (packageInfo.getPrice() > 0) {
                moneyView.setVisibility(View.VISIBLE);
                moneyTv.setText(String.valueOf(packageInfo
                        .getPrice()));
            } else {
                moneyView.setVisibility(View.GONE);
            }
            contentView = rootView
                    .findViewById(R.id.content_view);
            contentView.setOnClickListener(this);
            roundLayout = (RoundLinearLayout) rootView
                    .findViewById(R.id.round_layout);
            roundLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    // 控制点击点击事件
    @Override
    public void onClick(View v) {
        // The close icon and the area around the card both dismiss after tracking the action; any
        // other view does nothing.
        if (v == closeIcon) {
            ActionTracker
                    .getInstance(getContext()).track();
            dismiss();
        } else if (v == mainView) {
            ActionTracker
                    .getInstance(getContext()).track();
            dismiss();
        }
    }

    // fixLayout
    @Override
    public void onGlobalLayout() {
        if (!loaded) {
            loaded = true;
            previewPicture.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
            ViewGroup.LayoutParams lp = previewPicture
                    .getLayoutParams();
            // Fills the height below the intro text; a 900 px scroll view with the intro's bottom
            // at 400 gives 500 px.
            lp.height = scrollView.getHeight() - introTv.getBottom();
            previewPicture.setLayoutParams(lp);
            loadPreview();
        }
    }

    // 回调处理
    private DownloadCallback previewCallback = new DownloadCallback() {
        @Override
        public void onSuccess(Object... objs) {
            // Rescales to the bitmap's aspect ratio at the current view width: width 600 and a
            // 300x200 bitmap give scale 2.0 and height 400. The new params replace the height set
            // in onGlobalLayout.
            if (objs != null && objs.length > 0) {
                Bitmap bitmap = (Bitmap) objs[0];
                // 按图片宽高比计算高度
                float scale = previewPicture.getWidth() * 1.0f
                        / bitmap.getWidth();
                int height = (int) (bitmap.getHeight() * scale);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, height);
                previewPicture.setLayoutParams(params);
            }
        }

        // On failure the preview keeps the height set in onGlobalLayout.
        @Override
        public void onFailure(Object... objs) {

        }
    };

    /**
     * Called from onGlobalLayout once the preview has its first size.
     */
    public void loadPreview() {
        String previewUrl = packageInfo.getPreviewUrl();
        previewPicture.loadUrl(previewUrl, previewCallback, false);
    }

    private void dismiss() {
        // Pops the back stack of the fragment manager this fragment was added to.
        getFragmentManager().popBackStack();
    }
}
