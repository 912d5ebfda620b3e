/*
 * Draws a four-character code on a light gray background in random dark colors, with three random
 * lines over it. The code only changes at construction and on refresh, while the colors and lines
 * change on every draw.
 */
package com.melraren.meeting.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 本地图形验证码：随机 4 位字符，refresh() 换一张。
 */
public class VerifyCode extends View {
    /**
     * 31 characters: the digits 2 to 9 and the capitals without I, L and O, which gives 31^4 =
     * 923,521 possible codes.
     */
    private static final String CHARS = "23456789ABCDEFGHJKMNPQRSTUVWXYZ";
    private final Random mRandom = new Random();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mCode;

    public VerifyCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCode = newCode();
    }

    public void refresh() {
        mCode = newCode();
        invalidate();
    }

    private String newCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS.charAt(mRandom.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(235, 235, 235));
        // Five slots across the width hold four characters. At width 200 the step is 40, so the
        // glyphs start at 24, 64, 104 and 144.
        float step = getWidth() / 5f;
        mPaint.setTextSize(getHeight() * 0.6f);
        for (int i = 0; i < mCode.length(); i++) {
            // Keeping each channel below 150 keeps the text dark against the gray.
            mPaint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            canvas.drawText(String.valueOf(mCode.charAt(i)), step * (i + 0.6f), getHeight() * 0.7f, mPaint);
        }
        for (int i = 0; i < 3; i++) {
            mPaint.setColor(Color.rgb(mRandom.nextInt(200), mRandom.nextInt(200), mRandom.nextInt(200)));
            // The + 1 keeps nextInt's bound positive when the view has zero size, and lets lines
            // reach the far edge.
            canvas.drawLine(mRandom.nextInt(getWidth() + 1), mRandom.nextInt(getHeight() + 1),
                    mRandom.nextInt(getWidth() + 1), mRandom.nextInt(getHeight() + 1), mPaint);
        }
    }
}
