/*
 * Turns an EditText into a fixed-length code entry drawn as a row of underlined slots, one
 * character per slot. The slot count comes from the strokeLength attribute and also caps input
 * through a LengthFilter. onMeasure splits the width into slots and gaps; onDraw hides the stock
 * text, draws the underlines and the characters itself, then calls onTextFinish. onTextChanged
 * sets isMaxLength when the text fills every slot, and the next draw consumes that flag to hide
 * the keyboard and notify the listener.
 */
package com.sydalix.qoocam.ui.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;

public class CodeEditText extends AppCompatEditText {
    /**
     * 边框个数(输入长度)
     */
    private int mMaxLength = 6;
    /**
     * 是否已经输入满
     */
    private boolean isMaxLength = false;
    /**
     * 边框宽度
     */
    private int mStrokeWidth;
    /**
     * 准备测量文字的壳
     */
    private final Rect mRect = new Rect();
    private Paint mPaint = new Paint();
    /**
     * 边框高度
     */
    private int mStrokeHeight;
    /**
     * 边框间距
     */
    private int mStrokePadding;
    /**
     * 文本颜色
     */
    private int mTextColor;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CodeEditText);

        // Only the first strokeLength entry is read; without one the count stays 6.
        for (int i = 0; i < typedAttrs.getIndexCount(); i++) {
            int attr = typedAttrs.getIndex(i);
            if (attr == R.styleable.CodeEditText_strokeLength) {
                mMaxLength = typedAttrs.getInteger(attr, 6);
                break;
            }
        }
        typedAttrs.recycle();

        setMaxLength(mMaxLength);

        setLongClickable(false);
        //设置背景透明
        setBackgroundColor(Color.TRANSPARENT);
        //隐藏游标
        setCursorVisible(false);

    }

    private void setMaxLength(int maxLength) {
        if (maxLength >= 0) {
            // A negative count installs no filter, so input length is unlimited.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[]{});
        }
    }

    /**
     * 测量大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each gap is half a slot, so n slots take n + (n-1)/2 slot widths; e.g. a width of 720
        // with 6 slots gives 720/8.5, truncated to 84, a padding of 42, and a row of 714 pixels.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //边框宽度 = 控件宽度 / (文字个数 + (文字个数 - 1)/2) 分配间隙和文本框
        mStrokeWidth = (int) (getMeasuredWidth() / (mMaxLength + (mMaxLength - 1) / 2.0f));
        mStrokePadding = (int) (mStrokeWidth / 2.0f);
        //边框高度直接等于测量高度
        mStrokeHeight = getMeasuredHeight();
    }


    /**
     * 绘制
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //保存文本颜色，调用父类前将文本颜色设为透明
        mTextColor = getCurrentTextColor();
        // Colour 0 is fully transparent, so the parent draws no visible characters and drawText
        // places them in slots instead; the real colour is restored right after.
        setTextColor(0);
        //调用父类画光标，不画文本
        super.onDraw(canvas);
        //恢复文本颜色
        setTextColor(mTextColor);
        //画边框
        drawStrokeBackground(canvas);
        //画文本
        drawText(canvas);
        //输入完毕隐藏键盘
        onTextFinish();

    }

    //输入完毕隐藏键盘
    private void onTextFinish() {
        // Flipping the flag makes the callback fire once each time the text becomes full, not on
        // every redraw.
        if (isMaxLength) {
            //重置标识符
            isMaxLength = !isMaxLength;
            //隐藏软键盘
            hideSoftInput();
            //回调函数
            if (null != mOnInputFinishListener) {
                mOnInputFinishListener.onTextFinish(getEditableText().toString(), mMaxLength);
            }
        }
    }


    /**
     * 画边框
     *
     * @param canvas 画布
     */
    private void drawStrokeBackground(Canvas canvas) {
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mStrokeWidth;
        mRect.bottom = mStrokeHeight;
        //保存画布画布状态
        int restoreCount = canvas.getSaveCount();
        canvas.save();
        mPaint.setAntiAlias(true);
        //坐标系位移， 画布原点x坐标 + 边框宽度 + 间隔     Math.max:为了防止越界
        int currentLinePosition = Math.max(0, getEditableText().length());
        for (int i = 0; i < mMaxLength; i++) {
            //每次文本框右边缘的x位置
            float offsetX = mRect.right + mStrokePadding;
            //本次循环序号等于当前要画线的位置，则换绿色
            if (currentLinePosition == i) {
                mPaint.setStrokeWidth(Util.dp2px(6));
                mPaint.setColor(getContext().getColor(R.color.xeme_green_light));

            } else {
                mPaint.setStrokeWidth(Util.dp2px(4));
                mPaint.setColor(getContext().getColor(R.color.gray_d8));
            }
            // Each underline is drawn at the local origin, and the nested save plus translate
            // moves the origin one slot and gap per pass; restoreToCount undoes all those saves at
            // once.
            canvas.drawLine(mRect.left, mRect.bottom,
                    mRect.right, mRect.bottom, mPaint);
            //再次保存新坐标系
            canvas.save();
            //每次右移偏移量
            canvas.translate(offsetX, 0);

        }

        canvas.restoreToCount(restoreCount);
    }


    /**
     * 画文本
     *
     * @param canvas 画布
     */
    private void drawText(Canvas canvas) {

        // 保存当前坐标系
        int saveCount = canvas.getSaveCount();

        //获取文本长度
        int editableLength = getEditableText().length();
        for (int i = 0; i < editableLength; i++) {

            //单独取出每个Text
            String text = String.valueOf(getEditableText().charAt(i));
            // Uses the view's own TextPaint, so characters keep its size and typeface, with the
            // colour saved in onDraw.
            TextPaint paint = getPaint();
            paint.setColor(mTextColor);
            paint.getTextBounds(text, 0, 1, mRect);

            //画文字
            float offsetX = (mStrokeWidth + mStrokePadding) * i + mStrokeWidth / 2;
            // 文本的x坐标为0.5倍边框宽度的offset减去文本中心坐标值
            float textX = offsetX - mRect.centerX();
            //文本的y坐标为0.5倍边框高度的offset减去文本中心坐标值
            float textY = canvas.getHeight() / 2 + mRect.height() / 2;
            canvas.drawText(text, textX, textY, paint);
        }
        canvas.restoreToCount(saveCount);

    }


    /**
     * 输入内容改变监控
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        //如果输入位数已满，则启动回调事件。
        if (getText().length() == mMaxLength) {
            isMaxLength = true;

        } else {
            isMaxLength = false;
        }
    }

    /**
     * Every id returns false without calling the parent, so no context menu action such as paste
     * or copy runs.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        //屏蔽粘贴功能   MenuFlag
        return false;
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {

        InputMethodManager mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputManager != null) {
            // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
            mInputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    ///////////////////////////////////////////输入完毕回调////////////////////////////////////////////////

    //设置回调监听
    private OnTextFinishListener mOnInputFinishListener;

    public void setOnTextFinishListener(OnTextFinishListener onInputFinishListener) {
        mOnInputFinishListener = onInputFinishListener;
    }


    /**
     * 输入完毕回调事件
     */
    public interface OnTextFinishListener {
        /**
         * content is the full entered text and length is the slot count.
         */
        void onTextFinish(CharSequence content, int length);
    }
}
