/*
 * A centered horizontal view that inflates an icon and a label into itself and styles them from
 * custom XML attributes. onCreate reads the attributes, inflates uc_center_icon_btn_view, finds
 * the ImageView and TextView, and only then applies the values through the public setters, which
 * all need those views to exist. addRelatedEditText links input fields whose text decides, through
 * one shared TextWatcher, whether this view is enabled.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixriza.sdk.user.base.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 默认按钮 文字居中
 */
public class UCNormalIconButton extends LinearLayout {

    /**
     * Pixel sizes that default to WRAP_CONTENT when the attribute is absent, but stay 0 when no
     * attributes are given at all, so setIconSize then makes the icon 0 by 0.
     */
    private int iconWidth;
    private int iconHeight;

    private TextView textView;
    private ImageView imageView;
    private String text;
    private float textSize;
    private int textColor;
    private boolean isBold;
    private int iconResId;

    /**
     * Linked fields are held weakly, so linking does not keep them alive; cleared entries are
     * skipped when checked and are never removed.
     */
    private List<WeakReference<EditText>> editTextList = new ArrayList<>();

    public UCNormalIconButton(Context context) {
        this(context, null);
    }

    public UCNormalIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCNormalIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(attrs);
    }

    private void onCreate(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ucIconButtonStyle);
            try {
                textColor = ta.getColor(R.styleable.ucIconButtonStyle_ucIconBtnTextColor, 0);
                text = ta.getString(R.styleable.ucIconButtonStyle_ucIconBtnText);
                // getDimensionPixelSize already returns pixels, which is why setTextSize applies
                // the value with COMPLEX_UNIT_PX instead of scaling it again.
                textSize = ta.getDimensionPixelSize(R.styleable.ucIconButtonStyle_ucIconBtnTextSize, 0);
                isBold = ta.getBoolean(R.styleable.ucIconButtonStyle_ucIconBtnTextIsBold, false);
                iconResId = ta.getResourceId(R.styleable.ucIconButtonStyle_ucIconBtnIcon, 0);
                iconWidth = ta.getDimensionPixelSize(R.styleable.ucIconButtonStyle_ucIconWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                iconHeight = ta.getDimensionPixelSize(R.styleable.ucIconButtonStyle_ucIconHeight, ViewGroup.LayoutParams.WRAP_CONTENT);
            } finally {
                // Recycling in finally releases the TypedArray even if a read throws.
                ta.recycle();
            }
        }
        setGravity(Gravity.CENTER);
        View.inflate(getContext(), R.layout.uc_center_icon_btn_view, this);
        imageView = findViewById(R.id.ivIcon);
        textView = findViewById(R.id.tvName);

        setTextColor(textColor);
        setText(text);
        setTextSize(textSize);
        setTextBold(isBold);
        // 0 is never a valid resource id, so it means keep whatever image the layout sets.
        if (iconResId != 0) {
            setIconResource(iconResId);
        }
        setIconSize(iconWidth, iconHeight);
    }


    public void addRelatedEditText(@Nullable EditText et) {
        if (et != null) {
            // Linking the same field twice stores two references and registers the watcher on it
            // twice, so its check just runs twice.
            editTextList.add(new WeakReference<>(et));
            et.addTextChangedListener(textWatcher);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The field that just changed is checked first; if it is empty the view is disabled
            // without scanning the list.
            if (TextUtils.isEmpty(s.toString())) {
                setEnabled(false);
            } else {
                // Otherwise the first live linked field found empty disables the view, and only
                // when none is empty is it enabled; for example, with two linked fields, typing in
                // one while the other is blank keeps it disabled. The state changes only on text
                // edits, not when a field is linked.
                for (WeakReference<EditText> weakReference : editTextList) {
                    if (weakReference != null && weakReference.get() != null) {
                        if (TextUtils.isEmpty(weakReference.get().getText().toString())) {
                            setEnabled(false);
                            return;
                        }
                    }
                }
                setEnabled(true);
            }
        }
    };

    public void setIconSize(int iconWidth, int iconHeight) {
        // The cast needs the icon's parent in the inflated layout to be a LinearLayout.
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.width = iconWidth;
        layoutParams.height = iconHeight;
        imageView.setLayoutParams(layoutParams);
    }


    public void setIconResource(int drawableId) {
        imageView.setImageResource(drawableId);
    }

    public void setText(CharSequence text) {
        // Null or empty text hides the label; any other text shows it.
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextBold(boolean isBold) {
        this.isBold = isBold;
        // Uses the paint's fake bold flag instead of switching to a bold typeface.
        textView.getPaint().setFakeBoldText(this.isBold);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float textSize) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
