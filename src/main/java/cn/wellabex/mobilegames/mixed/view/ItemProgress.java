/*
 * A progress bar that draws a line of text centered over itself. Each setProgress variant, and
 * setProgressText, turns the value into a percentage of getMax and then into text: string
 * resources at 0 and at 100 or above, otherwise the number with a percent sign. After that the bar
 * itself is set. setText(String) replaces the text directly. The float value is kept separately in
 * progressValue. The paint is rebuilt whenever color or size changes, and onDraw uses both the
 * text and the paint.
 */
package cn.wellabex.mobilegames.mixed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import cn.wellabex.mobilegames.mixed.app.ApplicationApp;

import com.tingwan.android.R;

/**
 * 带文字的进度条
 *
 */
public class ItemProgress extends ProgressBar {
	//文字（进度文字） 和 文字的画笔
	String text;
	Paint paint;
	private float progressValue;

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
		// The paint is rebuilt so the new color shows at the next draw; the size already in
		// fontSize is reused.
		initPaint();
	}

	//文字颜色
	private int fontColor = getResources().getColor(R.color.item_progress_text_color);
	//文字大小
	private float fontSize;

	//给一个构造方法

	public ItemProgress(Context context) {
		// Field initializers, fontColor among them, run after this super call returns, so the
		// paint built next gets the resource color.
		super(context);
		//初始化画笔
		initPaintFromContext(context);
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(Context context, float fontSize) {
		// The argument is in dp and is converted with the font scale. Example: 12 dp at
		// scaledDensity 3.0 gives 36.5, truncated to 36 px.
		this.fontSize = dpToPx(context, fontSize);
		initPaint();
	}

	//必须给这个
	public ItemProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaintFromContext(context);
	}

	public ItemProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaintFromContext(context);
	}

	@Override
	public synchronized void setProgress(int i) {
		//设置进度条显示的文字
		setText(i);
		// The text is worked out before super.setProgress, using the current getMax. progressValue
		// is not updated here, so getFloatProgress keeps the last float value.
		super.setProgress(i);
	}

	/**
	 * 获取进度值
	 *
	 * @return 进度值
	 */
	public float getFloatProgress(){
		return  progressValue;
	}
	/**
	 * 设置进度
	 * @param i 当前进度值
	 */
	public synchronized void setProgress(float i){
		//设置进度条显示的文字
		setText(i);
		progressValue=i;
		// The bar itself takes only whole values, so 37.9 fills as 37 while the text shows the
		// float percentage.
		super.setProgress((int) i);
	}
	/**
	 * 设置进度文字和当前进度值
	 * @param currentLoad 当前进度值
	 * @param percent 文字前缀
	 */
	public synchronized void setProgressText(float currentLoad,String percent){
		//设置进度条显示的文字
		updateProgressTextWithPrefix(currentLoad,percent);
		// Works like setProgress(float), except that the given prefix is put in front of the
		// percentage text.
		progressValue=currentLoad;
		super.setProgress((int) currentLoad);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// 先绘制进度条本身
		super.onDraw(canvas);
		//将我们控制文字的代码放置在这里就可以了

		//定义文字区域大小
		Rect bounds = new Rect();
		bounds.set(bounds.centerX(), bounds.centerY() - 30, bounds.centerX() + bounds.width(), bounds.centerY() + bounds.height());
		//	截取文字的大小
		this.paint.getTextBounds(this.text, 0, this.text.length(), bounds);
		//设置画笔的位置
		int x = (this.getWidth() / 2) - bounds.centerX();
		// getTextBounds measures from the text origin on the baseline, so taking its center away
		// from the view center centers the text. Example: a 200x40 view with a bounds center of
		// (30,-8) gives x 70 and y 28.
		int y = (this.getHeight() / 2) - bounds.centerY();
		//绘制文字 画笔 x y 坐标　画笔 全局的
		canvas.drawText(this.text, x, y, this.paint);
	}

	//按当前颜色和大小初始化画笔
	private void initPaint() {
		this.paint = new Paint();
		this.paint.setColor(fontColor);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(fontSize);
	}

	//默认大小
	private void initPaintFromContext(Context context) {
		// The default size comes from the h6 dimension, already in pixels, so it is not converted
		// the way setFontSize's argument is.
		fontSize = getResources().getDimensionPixelSize(R.dimen.h6);
		this.paint = new Paint();
		this.paint.setColor(this.fontColor);
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(fontSize);
	}


	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().scaledDensity;
		int paddingpx = 0;
		paddingpx = (int) (dp * scale + 0.5f);
		return paddingpx;
	}

	/**
	 * 设置进度文字
	 * @param progress 当前进度值
	 */
	private void setText(int progress) {
		// Integer division truncates. Example: progress 37 with max 200 gives 18, shown as "18%";
		// progress of 200 or more gives the install string, and 0 gives the start string.
		int percent = ((progress * 100) / this.getMax());
		if (percent == 100 || percent > 100) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_install);
		} else if (percent == 0) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_start);
		} else if (percent < 0) {
			percent += 100;
			this.text = String.valueOf(percent) + "%";
		} else {
			this.text = String.valueOf(percent) + "%";
		}
	}
	/**
	 * 设置进度文字
	 * @param progress 当前进度值
	 */
	private void setText(float progress) {
		// Float division keeps fractions: 37.5 with max 100 shows "37.5%". Unlike the int version,
		// this one calls invalidate to redraw the text.
		float percent = (float) (progress * 100 / this.getMax());
		if (percent == 100 || percent > 100) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_install);
		} else if (percent == 0) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_start);
		} else if (percent < 0) {
			this.text = String.valueOf(percent + 100) + "%";
		} else {
			this.text = String.valueOf(percent) + "%";
		}
		invalidate();
	}

	/**
	 * 更新进度和文字
	 *
	 * @param currentProgress 当前进度值
	 * @param percent         文字前缀
	 */
	private void updateProgressTextWithPrefix(float currentProgress, String percent) {
		// Uses the same thresholds as setText(float); the prefix appears only in the percentage
		// branches, not in the start or install strings.
		float currentPercent = (float) (currentProgress * 100 / this.getMax());
		if (currentPercent == 100 || currentPercent > 100) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_install);
		} else if (currentPercent == 0) {
			this.text = ApplicationApp.getApplication().getResources().getString(R.string.download_start);
		} else if (currentPercent < 0) {
			this.text = percent + String.valueOf(currentPercent + 100) + "%";
		} else {
			this.text = percent + String.valueOf(currentPercent) + "%";
		}
		invalidate();
	}

	public void setText(String downloadState) {
		// Replaces the text whatever the progress is; the next setProgress call overwrites it.
		this.text = downloadState;
		invalidate();
	}

	public String getText() {
		return text;
	}
}
