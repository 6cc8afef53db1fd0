/*
 * Custom ViewGroup that draws a tag marker: a ringed dot at a center point, with up to four
 * elbow-shaped leader lines, each ending under a line of text, and a child ImageView that can play
 * a pulsing wave over the dot. Texts come in through setText1 to setText4 or setLabelInfo and are
 * packed into the displayText fields; how many there are picks a style group (none, one, two,
 * three or four lines), and a tap on the center cycles through the layouts in that group. Each
 * change runs measureCore, which computes width, height, centerX/centerY and the line points for
 * the current style, then calls setPointAt to move the view so its center sits on the requested
 * parent coordinate, kept inside the parent. onDraw and onLayout only read what measureCore left
 * behind, so a measure has to happen before drawing. The position is also stored in a LabelInfo,
 * both as pixels and as fractions of the parent size.
 */
package com.teldano.garfieldpie.module.show.widget.imagetag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldano.garfieldpie.common.util.DensityUtils;

/**
 * "标签"视图
 * 
 * (中心点的显示确定位置，可配合动画显示/隐藏) 包含以下几种类型： 0无字、1个字、2个字、3个字...
 */
public class AnimateLabelView extends ViewGroup implements OnClickListener,
		OnTouchListener {
	private static final int ANIMATION_EACH_OFFSET = 400;
	private static final float ANIMATION_SCALE_MULTIPLE = 4.0F;
	public static final double DOUBLE = 4.0;
	/** 无字 **/
	public static final int STYLE_NONE_TEXT = 0;
	/**
	 * Style codes are grouped by tens: 1–4 are the one-line layouts, 10–13 two lines, 20–23 three
	 * lines and 30–32 four lines. changeStyle and checkOrderStyle rely on each group being a run
	 * of consecutive values.
	 */
	public static final int STYLE_ONE_TEXT_1 = 1;
	public static final int STYLE_ONE_TEXT_2 = 2;
	public static final int STYLE_ONE_TEXT_3 = 3;
	public static final int STYLE_ONE_TEXT_4 = 4;
	public static final int STYLE_TWO_TEXT_1 = 10;
	public static final int STYLE_TWO_TEXT_2 = 11;
	public static final int STYLE_TWO_TEXT_3 = 12;
	public static final int STYLE_TWO_TEXT_4 = 13;
	public static final int STYLE_THREE_TEXT_1 = 20;
	public static final int STYLE_THREE_TEXT_2 = 21;
	public static final int STYLE_THREE_TEXT_3 = 22;
	public static final int STYLE_THREE_TEXT_4 = 23;
	public static final int STYLE_FOUR_TEXT_1 = 30;
	public static final int STYLE_FOUR_TEXT_2 = 31;
	public static final int STYLE_FOUR_TEXT_3 = 32;
	/**
	 * Current layout code. It must belong to the group that matches displayTextCount, because the
	 * measure and draw methods for a style read that many displayText fields.
	 */
	private int currStyle = STYLE_NONE_TEXT;
	
	/**
	 * Text size is in sp and is converted with DensityUtils whenever it is used. The padding on
	 * either side of the text and the gap between the baseline and the leader line are used as raw
	 * pixels.
	 */
	int defaultTextSize = 13;
	int defaultTextPadding = 12;
	int defaultTextMarginBottom = 8;
	
	/**
	 * Holds the label's data and position. It is replaced by the object passed to setLabelInfo, so
	 * later position updates write into the caller's object.
	 */
	private LabelInfo info;

	/** 样式参数 **/
	int r = 8;
	/**
	 * r is the radius of the inner dot and the wave ImageView; outerR is the radius of the outer
	 * ring and half the side of the clickable center square. Both are raw pixels.
	 */
	int outerR = 12;
	/**
	 * Extra room kept beyond the outer ring for the wave: the dot scales up to 4 times r, so with
	 * r = 8 and outerR = 12 it reaches 32 px, which is 20 px past the ring.
	 */
	int maxWaveR = r * 4 - outerR;
	
	/**
	 * Size computed by the current measureStyle method and passed to setMeasuredDimension and the
	 * layout params.
	 */
	private int width;
	private int height;
	/**
	 * Stroke width of the leader lines. The circles are drawn with stroke width r, but the default
	 * fill style means that value does not change their size.
	 */
	int lineWidth = 3;
	/**
	 * Length of a leader line's first segment. Layouts with diagonal segments use it at 45
	 * degrees, and the stacked layouts use it as the vertical gap between lines.
	 */
	int slantLength = 7 * r;
	/**
	 * Horizontal and vertical extent of a 45-degree diagonal of length slantLength: 56 / √2 ≈
	 * 39.6, truncated to 39.
	 */
	int slantLengthSqrt = (int) (slantLength / Math.sqrt(2));
	public int outerCircleColor = Color.LTGRAY;
	public int centerColor = Color.WHITE;
	public int lineColor = Color.WHITE;
	public int textColor = Color.WHITE;

	/** 基准点（标签的始端点）（核心变量） **/
	public int pointAtX;
	/**
	 * pointAtX/pointAtY hold the parent coordinate where the center should sit, as last set by
	 * setPointAt after it is kept inside the parent.
	 */
	public int pointAtY;
	/**
	 * Center of the dot in this view's own coordinates. Each measureStyle method sets it;
	 * onLayout, onDraw and the hit rectangle all derive from it.
	 */
	public int centerX;
	public int centerY;

	/**底部的波动效果view**/
	public ImageView dot;
	
	/**触摸位置X、Y（供OnClick听过本类执行相应事件）**/
	public int lastX;
	/**
	 * lastX/lastY hold the view-local coordinates of the last ACTION_UP seen by onTouch. onClick
	 * uses them to tell a center tap from a tap elsewhere.
	 */
	public int lastY;
	/**
	 * Each leader line runs from the center to its Corner point and then horizontally to its End
	 * point. The number matches the displayText line it points to, and each measure rebuilds the
	 * points its style uses.
	 */
	Point pointLine1Corner;
	Point pointLine1End;
	Point pointLine2Corner;
	Point pointLine2End;
	Point pointLine3Corner;
	Point pointLine3End;
	Point pointLine4Corner;
	Point pointLine4End;
	/**
	 * Square of side 2 * outerR around the center. It is rebuilt on every measure and hit-tested
	 * in view-local coordinates.
	 */
	public Rect centerRect;

	/** 内容 **/
	private String text1;
	/**
	 * text1 to text4 hold the raw values passed to the setters. Blank ones are skipped when the
	 * displayText fields are filled.
	 */
	private String text2;
	private String text3;
	private String text4;
	/**
	 * Measured sizes already include spacing: each width includes padding on both sides, and each
	 * height includes the bottom margin.
	 */
	int text1Width;
	int text1Height;
	int text2Width;
	int text2Height;
	int text3Width;
	int text3Height;
	int text4Width;
	int text4Height;

	/** 根据文字状况决定的文字显示策略 **/
	private static final int ORDER_STYLE_DEFAULT = -1;
	/**
	 * A style requested through orderStyle(int), applied once at the next measure whose text count
	 * matches. ORDER_STYLE_DEFAULT (-1) means no request is pending.
	 */
	private int orderStyle = ORDER_STYLE_DEFAULT;
	/**
	 * The non-blank texts packed to the front in their original order, so displayText1 to
	 * displayTextCount are set and the rest are null.
	 */
	String displayText1;
	String displayText2;
	String displayText3;
	String displayText4;
	int displayTextCount = 0;
	
	public AnimateLabelView(Context context) {
		this(context, null);
	}

	public AnimateLabelView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		// ViewGroup skips onDraw by default. Without this call the circles, lines and text would
		// never be drawn; only the dot child would show.
		setWillNotDraw(false);
		// The dot is added as the only child before any measuring, so onLayout always has a view
		// to place.
		initDot();
		info = new LabelInfo();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored; the size depends only on the texts and the
		// style, and measureCore also repositions the view.
		measureCore();
	}
	
	private void measureCore() {
		// Fixed 20 px padding on each side, set on every measure so the measureStyle methods can
		// read it through the getPadding methods.
		setPadding(20, 20, 20, 20);
		
		/**美化数据**/
		checkDisplayText();
		
		/**判断指定的显示风格是否可用**/
		if(checkOrderStyle()) {
			// A pending style request replaces currStyle only when it belongs to the current text
			// count's group. Otherwise it stays pending for a later measure.
			useOrderStyle();
		}
		
		/**不同显示风格的重新布局**/
		switch(currStyle) {
		case STYLE_NONE_TEXT:
			measureStyleNoText();
			break;
		case STYLE_ONE_TEXT_1:
			measureStyleOneText1();
			break;
		case STYLE_ONE_TEXT_2:
			measureStyleOneText2();
			break;
		case STYLE_ONE_TEXT_3:
			measureStyleOneText3();
			break;
		case STYLE_ONE_TEXT_4:
			measureStyleOneText4();
			break;
		case STYLE_TWO_TEXT_2:
			measureStyleTwoText2();
			break;
		case STYLE_TWO_TEXT_1:
			measureStyleTwoText1();
			break;
		case STYLE_TWO_TEXT_4:
			measureStyleTwoText4();
			break;
		case STYLE_TWO_TEXT_3:
			measureStyleTwoText3();
			break;
		case STYLE_THREE_TEXT_1:
			measureStyleThreeText1();
			break;
		case STYLE_THREE_TEXT_2:
			measureStyleThreeText2();
			break;
		case STYLE_THREE_TEXT_3:
			measureStyleThreeText3();
			break;
		case STYLE_THREE_TEXT_4:
			measureStyleThreeText4();
			break;
		case STYLE_FOUR_TEXT_1:
			measureStyleFourText1();
			break;
		case STYLE_FOUR_TEXT_2:
			measureStyleFourText2();
			break;
		case STYLE_FOUR_TEXT_3:
			measureStyleFourText3();
			break;
		}

		setMeasuredDimension(width, height);
		// Re-applies the stored parent position, because a new size or center offset changes where
		// the view's top-left corner has to be for the center to stay on the same point.
		setPointAt(pointAtX, pointAtY);
		
		/**防止布局不能在父视图准确重新布局**/
		if(getLayoutParams() != null) {
			// Writes the new size into the existing layout params and asks the parent to lay out
			// again, so a parent that already laid out this view picks up the change made outside
			// a normal measure pass.
			getLayoutParams().width = width;
			getLayoutParams().height = height;
		}
		if(getParent() != null) {
			getParent().requestLayout();
		}
	}

	@Override
	public void onClick(View v) {
		// Uses the coordinates that onTouch stored at ACTION_UP. onTouch returns false, so the
		// touch still reaches click handling, and the coordinates are already set when onClick
		// runs.
		if (centerRect.contains(lastX, lastY)) {
			onCenterClick();
		} else {
			onOuterSideClick();
		}
	}

	/**
	 * 判断点击是否在中心
	 * @param xInParent
	 * @param yInParent
	 * @return
	 */
	public boolean isCenterClick(float xInParent, float yInParent) {
		// Turns parent coordinates into view-local ones by subtracting the view's position, which
		// setPointAt sets with setX/setY. Example: the view at (68, 50) with a tap at (100, 82)
		// checks (32, 32), the center of the no-text layout.
		xInParent = xInParent - getX();
		yInParent = yInParent - getY();
		return centerRect.contains((int)xInParent, (int)yInParent);
	}
	
	public void onCenterClick() {
		// A center tap moves to the next layout in the same group. The view remeasures and redraws
		// itself.
		changeStyle();
	}
	
	public interface OnOuterSideClickListener {
		void onOuterClick(AnimateLabelView view);
	}
	
	private OnOuterSideClickListener onOuterSideClickListener;
	
	public void setOnOuterSideClickListener(OnOuterSideClickListener l) {
		onOuterSideClickListener = l;
	}
	
	public void onOuterSideClick() {
		// Taps outside the center square are only passed on; nothing happens when no listener is
		// set.
		if(onOuterSideClickListener != null) {
			onOuterSideClickListener.onOuterClick(this);
		}
	}
	
	private void initDot() {
		// Builds the wave dot: a 2r × 2r bitmap (16 × 16) holding a white circle of radius r.
		// onLayout places it on the center.
		dot = new ImageView(getContext());
		dot.setLayoutParams(new LayoutParams(r * 2, r * 2));
		Bitmap bm = Bitmap.createBitmap(r * 2, r * 2, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(Color.WHITE);
		c.drawCircle(r, r, r, p);
		dot.setImageBitmap(bm);
		addView(dot);
	}

	/**播放有限次数的波动动画**/
	public void wave() {
        // Scales the dot from 1× to 4× about its own center (pivot type 1 is relative to self, at
        // 0.5) while fading from full to 0.1 alpha. The set's 1200 ms duration applies to both,
        // and a repeat count of 5 gives six runs, about 7.2 s in total.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scale = new ScaleAnimation(1, 4, 1, 4, 1, 0.5f, 1, 0.5f);
        scale.setDuration(1200);
        scale.setRepeatCount(5);
        AlphaAnimation aniAlp = new AlphaAnimation(1, 0.1f);
        aniAlp.setRepeatCount(5);
        animationSet.setDuration(1200);
        animationSet.addAnimation(scale);
        animationSet.addAnimation(aniAlp);
        dot.startAnimation(animationSet);
	}
	
	/**无限循环播放波动动画**/
	public void alwaysWave() {
        // Same scale-and-fade wave as wave(), but a repeat count of -1 (Animation.INFINITE) keeps
        // it running until another animation replaces it or it is cleared.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation aniScale = new ScaleAnimation(1, 4, 1, 4, 1, 0.5f, 1, 0.5f);
        aniScale.setDuration(1200);
        aniScale.setRepeatCount(-1);
        AlphaAnimation aniAlpScale = new AlphaAnimation(1, 0.1f);
        aniAlpScale.setRepeatCount(-1);
        animationSet.setDuration(1200);
        animationSet.addAnimation(aniScale);
        animationSet.addAnimation(aniAlpScale);
        dot.startAnimation(animationSet);
	}
	
	
	/**显示此视图*/
	public void show() {
		// Visibility only; size and position stay as last measured.
		setVisibility(View.VISIBLE);
	}

	/**消失此视图*/
	public void hide() {
		// GONE, not INVISIBLE, so the parent frees the view's space while it is hidden.
		setVisibility(View.GONE);
	}

	/**
	 * 文字设置清空/删除/置空时执行!
	 */
	public void setEmpty() {
		// Only clears when at least one non-blank text is shown. Each setter remeasures on its
		// own, and the last line remeasures once more with all texts null, which drops the style
		// to STYLE_NONE_TEXT.
		if (checkDisplayText()) {
			setText1(null);
			setText2(null);
			setText3(null);
			setText4(null);
			updateViewAfterSetText();
		}
	}

	/**
	 * 设置第一行文字
	 * @param text
	 */
	public void setText1(String text) {
		// The first checkDisplayText resets currStyle to the first layout of the new group if the
		// count changed. The second, inside measureCore, sees no change, so changing a text
		// without changing the count keeps the chosen layout.
		text1 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**
	 * 设置第二行文字
	 * @param text
	 */
	public void setText2(String text) {
		// Same flow as setText1. Because blank texts are packed out, a text set here can end up
		// drawn as the first line.
		text2 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**
	 * 设置第三行文字
	 * @param text
	 */
	public void setText3(String text) {
		// Same flow as setText1; the text fills the first free display line after the earlier
		// non-blank ones.
		text3 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**
	 * 设置第四行文字
	 * @param text
	 */
	public void setText4(String text) {
		// Same flow as setText1; it becomes displayText4 only when all four texts are non-blank.
		text4 = text;
		checkDisplayText();
		updateViewAfterSetText();
	}

	/**执行调用measure（）并重新定位再实现重绘**/
	public void updateViewAfterSetText() {
		// Remeasures and moves the view right away, without waiting for a layout pass, then
		// schedules a redraw.
		measureCore();
		invalidate();
	}

	/**
	 * 手动设置属性
	 * @param style 服务于特定风格不能排序现象（注意：该状态内容应少于等于已设置文本控件数）
	 */
	public void orderStyle(int style) {
		// Stores the request only when the current style differs from the pending value;
		// measureCore later applies it through checkOrderStyle and useOrderStyle.
		if(currStyle != orderStyle) {
			orderStyle = style;
		}
	}
	
	/**检查指定风格跟当前文本数量是否排序，是返回true**/
	private boolean checkOrderStyle() {
		// True only when a request is pending and its code falls in the group for the current
		// number of display lines. Example: two lines with request 12 gives true; request 3 gives
		// false and the request stays pending.
		boolean result = false;
		if(orderStyle >= 0) {
			if(displayTextCount == 0 && orderStyle == STYLE_NONE_TEXT) {
				result = true;
			} else if(displayTextCount == 1 && 
					STYLE_ONE_TEXT_1 <= orderStyle && orderStyle <= STYLE_ONE_TEXT_4) {
				result = true;
			} else if(displayTextCount == 2 && 
					STYLE_TWO_TEXT_1 <= orderStyle && orderStyle <= STYLE_TWO_TEXT_4) {
				result = true;
			} else if(displayTextCount == 3 && 
					STYLE_THREE_TEXT_1 <= orderStyle && orderStyle <= STYLE_THREE_TEXT_4) {
				result = true;
			} else if(displayTextCount == 4 && 
					STYLE_FOUR_TEXT_1 <= orderStyle && orderStyle <= STYLE_FOUR_TEXT_3) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**使用当前排序的顺序风格，并将排序重置**/
	private void useOrderStyle() {
		// Applying a request clears it, so later measures do not force the style again and center
		// taps can still cycle.
		currStyle = orderStyle;
		orderStyle = ORDER_STYLE_DEFAULT;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Centers the 2r-sized dot on the center. With center (32, 32) and r = 8 it is laid out at
		// (24, 24)–(40, 40). No other children exist, so the bounds passed in are not needed.
		int dotLeft = centerX - r;
		int dotTop = centerY - r;
		int dotRight = dotLeft + (r * 2);
		int dotBottom = dotTop + (r * 2);
		dot.layout(dotLeft, dotTop, dotRight, dotBottom);
	}

	/**
	 * 周期变化样式
	 */
	private void changeStyle() {
		// Cycles within the group: 1→2→3→4→1, 10→…→13→10, 20→…→23→20, 30→31→32→30. The no-text
		// style has no alternatives, so it returns without remeasuring.
		if (currStyle != STYLE_NONE_TEXT) {
			if (STYLE_ONE_TEXT_1 <= currStyle && currStyle < STYLE_ONE_TEXT_4 ||
					STYLE_TWO_TEXT_1 <= currStyle && currStyle < STYLE_TWO_TEXT_4 ||
					STYLE_THREE_TEXT_1 <= currStyle && currStyle < STYLE_THREE_TEXT_4 ||
					STYLE_FOUR_TEXT_1 <= currStyle && currStyle < STYLE_FOUR_TEXT_3) {
				currStyle++;
			} else if (currStyle == STYLE_ONE_TEXT_4) {
				currStyle = STYLE_ONE_TEXT_1;
			} else if (currStyle == STYLE_TWO_TEXT_4) {
				currStyle = STYLE_TWO_TEXT_1;
			} else if (currStyle == STYLE_THREE_TEXT_4) {
				currStyle = STYLE_THREE_TEXT_1;
			} else if(currStyle == STYLE_FOUR_TEXT_3) {
				currStyle = STYLE_FOUR_TEXT_1;
			}
		} else {
			return;
		}
		measureCore();
		invalidate();
	}

	/**
	 * 将标签恢复到指定的风格
	 * @param putStyle 取值应为0、1~4、10~13、20~23、30~32
	 */
	public void changeStyle(int putStyle) {
		// Sets the style without checking it against the text count. The next measure keeps it
		// unless the number of display lines has changed or a matching request is pending.
		currStyle = putStyle;
		measureCore();
		invalidate();
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only records the lift point for onClick. Returning false leaves the event to normal
		// click handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		}
		return false;
	}

	/**
	 * 获取并记录：1、已经设置了多少个显示文本框；2、具体在第几个文本框显示
	 */
	private boolean checkDisplayText() {
		boolean result = false;
		// The old count is saved so a count change can be detected after the fields are rebuilt.
		int oldDisplayTextCount = displayTextCount;
		
		// Everything is reset first, so texts removed since the last call do not linger in the
		// display fields.
		displayTextCount = 0;
		displayText1 = null;
		displayText2 = null;
		displayText3 = null;
		displayText4 = null;
		if(!isNull(text1)) {
			// Each non-blank text fills the first free display field. Example: text1 null, text2
			// "a", text3 "  ", text4 "b" gives displayText1 "a", displayText2 "b" and a count of
			// 2.
			displayText1 = text1;
		}
		if(!isNull(text2)) {
			if(displayText1 == null) {
				displayText1 = text2;
			} else {
				displayText2 = text2;
			}
		}
		if(!isNull(text3)) {
			if(displayText1 == null) {
				displayText1 = text3;
			} else if(displayText2 == null) {
				displayText2 = text3;
			} else {
				displayText3 = text3;
			}
		}
		if(!isNull(text4)) {
			if(displayText1 == null) {
				displayText1 = text4;
			} else if(displayText2 == null) {
				displayText2 = text4;
			} else if(displayText3 == null) {
				displayText3 = text4;
			} else {
				displayText4 = text4;
			}
		}
		
		// The count is the number of leading non-null display fields. Packing makes this equal to
		// the number of non-blank texts.
		if(displayText1 == null) {
			displayTextCount = 0;
		} else if(displayText2 == null) {
			displayTextCount = 1;
		} else if(displayText3 == null) {
			displayTextCount = 2;
		} else if(displayText4 == null) {
			displayTextCount = 3;
		} else {
			displayTextCount = 4;
		}
		
		if(displayTextCount != oldDisplayTextCount) {
			// Only a change in count resets the style, so a layout picked by the user survives
			// text edits that keep the same number of lines.
			onDisplayTextCountChange();
		}
		
		if(displayTextCount >= 1) {
			result = true;
		}
		
		return result;
	}

	private void onDisplayTextCountChange() {
			// Switches to the first layout of the group that matches the new count.
			switch(displayTextCount) {
			case 0:
				currStyle = STYLE_NONE_TEXT;
				break;
			case 1:
				currStyle = STYLE_ONE_TEXT_1;
				break;
			case 2:
				currStyle = STYLE_TWO_TEXT_1;
				break;
			case 3:
				currStyle = STYLE_THREE_TEXT_1;
				break;
			case 4:
				currStyle = STYLE_FOUR_TEXT_1;
				break;
			}
	}
	
	/**计算“中心”区域的(触发事件)**/
	private void setCenterRect(int centerX, int centerY) {
		// Hit square of outerR on each side of the center. For center (32, 32) it is (20, 20)–(44,
		// 44), the outer ring's bounding box.
		centerRect = new Rect(centerX - outerR, centerY - outerR, centerX
				+ outerR, centerY + outerR);
	}

	/**
	 * 测量<< 无 文字 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleNoText() {
		// Just the ring plus padding: 24 + 40 = 64 px square, with the center at 20 + 12 = 32.
		int l = outerR * 2;
		int h = outerR * 2;
		centerX = getPaddingLeft() + outerR;
		centerY = getPaddingTop() + outerR;

		width = l + getPaddingLeft() + getPaddingRight();
		height = h + getPaddingTop() + getPaddingBottom();
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字在左上方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleOneText1() {
		// Text to the upper left. Example with padding 20, text width 74 (50 + 2 × 12) and height
		// 22 (14 + 8): center at (20 + 74 + 39, 20 + 22 + 39) = (133, 81), width 185 and height
		// 133, each leaving outerR + maxWaveR beyond the center.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		height = getPaddingTop() + text1Height + slantLengthSqrt + outerR
				+ getPaddingBottom() + maxWaveR;
		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR
				+ getPaddingRight() + maxWaveR;

		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		// The diagonal goes up and left by 39 to (94, 42), then the horizontal runs left by the
		// text width to (20, 42), the left padding edge.
		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字在左下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleOneText2() {
		text1Width = getTextWidth(displayText1);
		// Text to the lower left. The center sits outerR + maxWaveR below the top padding so the
		// wave fits above it, and the line bends down by slantLengthSqrt.
		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + outerR + maxWaveR;

		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR
				+ getPaddingRight() + maxWaveR;
		height = getPaddingTop() + outerR + slantLengthSqrt + getPaddingBottom()
				+ maxWaveR;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		// The corner is below the center, so the text baseline drawn 8 px above it sits on the
		// lower horizontal.
		pointLine1Corner.y = centerY + slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字在右上方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleOneText3() {
		// Text to the upper right; mirror of the upper-left layout, with the wave room on the left
		// of the center instead of the right.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		height = getPaddingTop() + text1Height + slantLengthSqrt
				+ getPaddingBottom() + outerR + maxWaveR;
		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR
				+ getPaddingRight() + maxWaveR;

		// The center sits outerR + maxWaveR in from the left padding so the wave has room, and the
		// text extends to the right.
		centerX = getPaddingLeft() + outerR + maxWaveR;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字在右下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleOneText4() {
		text1Width = getTextWidth(displayText1);
		// Text to the lower right. Wave room is kept on the left and top, and the line goes down
		// and right.
		centerX = getPaddingLeft() + outerR + maxWaveR;
		centerY = getPaddingTop() + outerR + maxWaveR;

		width = getPaddingLeft() + text1Width + slantLengthSqrt + outerR
				+ getPaddingRight() + maxWaveR;
		height = getPaddingTop() + outerR + slantLengthSqrt + getPaddingBottom()
				+ maxWaveR;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY + slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字1在右上方、文字2在右下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleTwoText1() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);

		// Height covers text 1 above the upper diagonal plus both diagonals (2 × 39). No extra
		// wave room is added below the center here.
		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt + outerR + getPaddingRight() + maxWaveR;

		centerX = getPaddingLeft() + outerR + maxWaveR;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX + slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字1在左上方、文字2在左下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleTwoText2() {
		// Two texts on the left; mirror of the two-on-the-right layout. The center is pushed right
		// by the wider text so both horizontals fit.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt + outerR + getPaddingRight() + maxWaveR;

		// Both horizontals end at the left padding edge only for the wider text; the narrower one
		// ends further right.
		centerX = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX - slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字1在左上方、文字2在右下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleTwoText3() {
		// Text 1 upper left and text 2 lower right. The width is the two texts plus both
		// diagonals: padding + w1 + 78 + w2 + padding.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + text1Width + slantLengthSqrt * 2 + text2Width
				+ getPaddingRight();

		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字2在右上方、文字1在左下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleTwoText4() {
		// Text 1 lower left and text 2 upper right. centerY is placed from text 2's height because
		// text 2 is now the upper label.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + text1Width + slantLengthSqrt * 2 + text2Width
				+ getPaddingRight();

		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + text2Height + slantLengthSqrt;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY - slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY + slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 三行文字都在左侧 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleThreeText1() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		// The center sits at the right end of the widest text, so every horizontal line fits
		// inside the left padding.
		int maxTextWidth = Math.max(text1Width,
				Math.max(text2Width, text3Width));

		// Height covers text 1 plus two gaps of slantLength: 20 + 22 + 112 + 20 = 174 for a 22 px
		// text height.
		height = getPaddingTop() + text1Height + slantLength * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight()
				+ maxWaveR;

		centerX = getPaddingLeft() + maxTextWidth;
		centerY = getPaddingTop() + text1Height + slantLength;

		pointLine3Corner = new Point();
		// The corner shares the center's x, so the first segment is vertical and the label line
		// sits slantLength below the center.
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY + slantLength;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x - text3Width;
		pointLine3End.y = pointLine3Corner.y;

		pointLine2End = new Point();
		pointLine2End.x = centerX - text2Width;
		pointLine2End.y = centerY;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 三行文字都在右侧 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleThreeText2() {
		// Three texts stacked on the right; mirror of the three-on-the-left layout, with wave room
		// on the left of the center.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		int maxTextWidth = Math.max(text1Width,
				Math.max(text2Width, text3Width));

		height = getPaddingTop() + text1Height + slantLength * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight()
				+ maxWaveR;

		centerX = getPaddingLeft() + outerR + maxWaveR;
		centerY = getPaddingTop() + text1Height + slantLength;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY + slantLength;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;

		pointLine2End = new Point();
		pointLine2End.x = centerX + text2Width;
		pointLine2End.y = centerY;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字1在左上方、文字2在左下方、文字3在右下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleThreeText3() {
		// Texts 1 and 2 are on the left (upper and lower) and text 3 is lower right. The width
		// adds the wider left text, both diagonals and text 3.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		width = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt * 2 + text3Width + getPaddingRight();

		centerX = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX + slantLengthSqrt;
		pointLine3Corner.y = centerY + slantLengthSqrt;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX - slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字2在右上方、文字1在左下方、文字3在右下方 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleThreeText4() {
		// Text 1 lower left, text 2 upper right, text 3 lower right. centerY follows text 2's
		// height because text 2 is the upper label.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		// The right side takes the wider of texts 2 and 3, and the left side takes text 1.
		width = getPaddingLeft() + Math.max(text2Width, text3Width)
				+ slantLengthSqrt * 2 + text1Width + getPaddingRight();

		centerX = getPaddingLeft() + text1Width + slantLengthSqrt;
		centerY = getPaddingTop() + text2Height + slantLengthSqrt;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX + slantLengthSqrt;
		pointLine2Corner.y = centerY - slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY + slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX + slantLengthSqrt;
		pointLine3Corner.y = centerY + slantLengthSqrt;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 四行文字都在左侧 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleFourText1() {
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		text4Width = getTextWidth(displayText4);
		text4Height = getTextHeight(displayText4);
		int maxTextWidth = Math.max(Math.max(text1Width, text2Width),
				Math.max(text3Width, text4Width));

		// Three gaps of slantLength between four lines. With padding 20 and text height 22, height
		// is 20 + 22 + 168 + 20 = 230.
		height = getPaddingTop() + text1Height + slantLength * 3
				+ getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight()
				+ maxWaveR;

		centerX = getPaddingLeft() + maxTextWidth;
		// The center is 1.5 gaps below the first line. Lines then sit at centerY −84, −28, +28 and
		// +84: 42, 98, 154 and 210 for centerY 126.
		centerY = getPaddingTop() + text1Height + slantLength / 2 + slantLength;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength - slantLength / 2;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX;
		pointLine2Corner.y = centerY - slantLength / 2;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY + slantLength / 2;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x - text3Width;
		pointLine3End.y = pointLine3Corner.y;

		pointLine4Corner = new Point();
		pointLine4Corner.x = centerX;
		pointLine4Corner.y = centerY + slantLength + slantLength / 2;

		pointLine4End = new Point();
		pointLine4End.x = pointLine4Corner.x - text4Width;
		pointLine4End.y = pointLine4Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 四行文字都在右侧 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleFourText2() {
		// Four texts stacked on the right; mirror of the four-on-the-left layout, with wave room
		// on the left of the center.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		text4Width = getTextWidth(displayText4);
		text4Height = getTextHeight(displayText4);
		int maxTextWidth = Math.max(Math.max(text1Width, text2Width),
				Math.max(text3Width, text4Width));

		height = getPaddingTop() + text1Height + slantLength * 3
				+ getPaddingBottom();
		width = getPaddingLeft() + maxTextWidth + outerR + getPaddingRight()
				+ maxWaveR;

		centerX = getPaddingLeft() + outerR + maxWaveR;
		centerY = getPaddingTop() + text1Height + slantLength / 2 + slantLength;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX;
		pointLine1Corner.y = centerY - slantLength / 2 - slantLength;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x + text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX;
		pointLine2Corner.y = centerY - slantLength / 2;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x + text2Width;
		pointLine2End.y = pointLine2Corner.y;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX;
		pointLine3Corner.y = centerY + slantLength / 2;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;

		pointLine4Corner = new Point();
		pointLine4Corner.x = centerX;
		pointLine4Corner.y = centerY + slantLength + slantLength / 2;

		pointLine4End = new Point();
		pointLine4End.x = pointLine4Corner.x + text4Width;
		pointLine4End.y = pointLine4Corner.y;
		setCenterRect(centerX, centerY);
	}

	/**
	 * 测量<< 文字1左上、文字2左下、文字3右上、文字4右下 >> 风格的 父控件应该拥有的尺寸
	 * */
	private void measureStyleFourText3() {
		// Texts 1 and 2 on the left (upper and lower) and texts 3 and 4 on the right (upper and
		// lower), each on a 45-degree diagonal from the shared center.
		text1Width = getTextWidth(displayText1);
		text1Height = getTextHeight(displayText1);
		text2Width = getTextWidth(displayText2);
		text2Height = getTextHeight(displayText2);
		text3Width = getTextWidth(displayText3);
		text3Height = getTextHeight(displayText3);
		text4Width = getTextWidth(displayText4);
		text4Height = getTextHeight(displayText4);

		height = getPaddingTop() + text1Height + slantLengthSqrt * 2
				+ getPaddingBottom();
		// Each side takes its wider text, plus both diagonals and the padding.
		width = getPaddingLeft()
				+ Math.max(text1Width, text2Width)
				+ slantLengthSqrt
				* 2
				+ Math.max(text3Width,
						text4Width) + getPaddingRight();

		centerX = getPaddingLeft() + Math.max(text1Width, text2Width)
				+ slantLengthSqrt;
		centerY = getPaddingTop() + text1Height + slantLengthSqrt;

		pointLine1Corner = new Point();
		pointLine1Corner.x = centerX - slantLengthSqrt;
		pointLine1Corner.y = centerY - slantLengthSqrt;

		pointLine1End = new Point();
		pointLine1End.x = pointLine1Corner.x - text1Width;
		pointLine1End.y = pointLine1Corner.y;

		pointLine4Corner = new Point();
		pointLine4Corner.x = centerX + slantLengthSqrt;
		pointLine4Corner.y = centerY + slantLengthSqrt;

		pointLine4End = new Point();
		pointLine4End.x = pointLine4Corner.x + text4Width;
		pointLine4End.y = pointLine4Corner.y;

		pointLine2Corner = new Point();
		pointLine2Corner.x = centerX - slantLengthSqrt;
		pointLine2Corner.y = centerY + slantLengthSqrt;

		pointLine2End = new Point();
		pointLine2End.x = pointLine2Corner.x - text2Width;
		pointLine2End.y = pointLine2Corner.y;

		pointLine3Corner = new Point();
		pointLine3Corner.x = centerX + slantLengthSqrt;
		pointLine3Corner.y = centerY - slantLengthSqrt;

		pointLine3End = new Point();
		pointLine3End.x = pointLine3Corner.x + text3Width;
		pointLine3End.y = pointLine3Corner.y;
		setCenterRect(centerX, centerY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only what the current style's measure method prepared. The dot child is drawn
		// after this by the ViewGroup, so it appears over the circles.
		switch(currStyle) {
		case STYLE_NONE_TEXT:
			drawNoText(canvas);
			break;
		case STYLE_ONE_TEXT_1:
			drawOneText1(canvas);
			break;
		case STYLE_ONE_TEXT_2:
			drawOneText2(canvas);
			break;
		case STYLE_ONE_TEXT_3:
			drawOneText3(canvas);
			break;
		case STYLE_ONE_TEXT_4:
			drawOneText4(canvas);
			break;
		case STYLE_TWO_TEXT_1:
			drawTwoText1(canvas);
			break;
		case STYLE_TWO_TEXT_2:
			drawTwoText2(canvas);
			break;
		case STYLE_TWO_TEXT_3:
			drawTwoText3(canvas);
			break;
		case STYLE_TWO_TEXT_4:
			drawTwoText4(canvas);
			break;
		case STYLE_THREE_TEXT_1:
			drawThreeText1(canvas);
			break;
		case STYLE_THREE_TEXT_2:
			drawThreeText2(canvas);
			break;
		case STYLE_THREE_TEXT_3:
			drawThreeText3(canvas);
			break;
		case STYLE_THREE_TEXT_4:
			drawThreeText4(canvas);
			break;
		case STYLE_FOUR_TEXT_1:
			drawFourText1(canvas);
			break;
		case STYLE_FOUR_TEXT_2:
			drawFourText2(canvas);
			break;
		case STYLE_FOUR_TEXT_3:
			drawFourText3(canvas);
			break;
		}
	}
	
	/**
	 * Plain mutable x/y pair used for leader line points and returned positions. As a non-static
	 * inner class, each instance refers to its enclosing view.
	 */
	public class Point {
		public Point() {
			
		}
		
		public Point(int x, int y) {
			this.x = x;
			this.y = y;
		}

		public int x;
		public int y;
	}
	
	/**
	 * 获得用于标识布局的参数
	 * 
	 * @return 基点
	 */
	private Point getPointAt() {
		// Converts the center to parent coordinates by adding the view's position.
		int x = (int) getX() + centerX;
		int y = (int) getY() + centerY;
		Log.d("Test", x + "/" + y);
		return new Point(x, y);
	}

	/**
	 * 将标签显示在指定的坐标（该坐标会影响该控件在父控件中的绝对布局位置参数）
	 * 
	 * @param x
	 *            位置坐标
	 * @param y
	 *            位置坐标
	 */
	//该函数的调用考虑边界问题：【传入的x，y】（pxX，pxY）考虑修正【为了页面不超出部分的控件框】和【父控件的坐标】（pcX，pcY）需要同步修正
	public void setPointAt(float x, float y) {
		// x and y are where the center should go in the parent. The pixel values stored in info
		// are the requested ones, before any adjustment.
		pointAtX = (int)x;
		pointAtY = (int)y;
		info.pxX = x;
		info.pxY = y;
		
		/**计算中心点的坐标（各种计算缩放位置的标准）**/
		int centerXinParent = (int) getX() + centerX;
		int centerYinParent = (int) getY() + centerY;
		
		/**更新百分比**/
		updatePcXAndPcY(centerXinParent, centerYinParent);
		
		/** 父视图对控件位置的确认是一个长方形，最终确认左上点坐标，所以当前中心点参数平移到父视图中宽高来看 **/
		float X, Y;
		// This reduces to x − centerX: the new left edge that puts the center on x. Example: x =
		// 100 and centerX = 32 give X = 68.
		X = getX() + x - centerXinParent;
		Y = getY() + y - centerYinParent;
		centerXinParent = (int) x;
		centerYinParent = (int) y;
		
		// A request too close to the left or top edge pins the view at 0; the recorded point
		// becomes the center at that spot, not the requested value.
		if (X < 0) {
			X = 0;
			pointAtX = centerX;
			centerXinParent = centerX;
		}
		if (Y < 0) {
			Y = 0;
			pointAtY = centerY;
			centerYinParent = centerY;
		}
		
		// The right and bottom checks run only after the parent has a size. Until then only the
		// left and top edges are enforced.
		if (getParent() != null && ((ViewGroup) getParent()).getWidth() > 0
				&& ((ViewGroup) getParent()).getHeight() > 0) {
			// Pins the right edge inside the parent. Example: parent width 300 and view width 64
			// allow X up to 236; x = 290 gives X = 258, which becomes 236, and the point is 236 +
			// 32 = 268.
			if (X > (((ViewGroup) getParent()).getWidth() - width)) {
				X = ((ViewGroup) getParent()).getWidth() - width;
				pointAtX = ((ViewGroup) getParent()).getWidth() - width + centerX;
				centerXinParent = ((ViewGroup) getParent()).getWidth()
						- width + centerX;
			}
			if (Y > (((ViewGroup) getParent()).getHeight() - height)) {
				Y = ((ViewGroup) getParent()).getHeight() - height;
				pointAtY = ((ViewGroup) getParent()).getHeight() - height
						+ centerY;
				centerYinParent = ((ViewGroup) getParent()).getHeight()
						- height + centerY;
			}
			
			/** 更新百分比 **/
			updatePcXAndPcY(centerXinParent, centerYinParent);
		}
		// Moves the view with setX/setY; layout params are not changed. isCenterClick and
		// getPointAt read this position back through getX/getY.
		setX(X);
		setY(Y);
	}
	
	private void updatePcXAndPcY(float pxX, float pxY) {
		/** 更新百分比 **/
		if (getParent() != null) {
			// Fractions are computed only when the parent has a non-zero size, which avoids
			// dividing by zero before layout. Example: center 150 in a parent 300 wide gives 0.5.
			float pw = ((ViewGroup) getParent()).getWidth();
			float ph = ((ViewGroup) getParent()).getHeight();
			if (pw > 0 && ph > 0) {
				info.pcX = pxX / pw;
				info.pcY = pxY / ph;
			}
		}
	}

	/**
	 * 百分比方式设置该labelView在父控件中的实际位置（可使其可被固定到控件的几个特殊位置，例如中、左上、右上、右下、左下）
	 * @param xpc 0~1
	 * @param ypc 0~1
	 */
	public void setPointAtPercent(float xpc, float ypc) {
		// The fractions are stored at once, but the pixel move is posted so it runs after pending
		// layout, when the parent's size is known.
		info.pcX = xpc;
		info.pcY = ypc;
		post(new PointAtPercentRunnable(xpc, ypc));
	}
	
	class PointAtPercentRunnable implements Runnable {
		
		/**
		 * Fractions of the parent size, captured when the request is made.
		 */
		private float xpc;
		private float ypc;
		
		/**
		 * @param xpc 0~1
		 * @param ypc 0~1
		 */
		public PointAtPercentRunnable(float xpc, float ypc) {
			this.xpc = xpc;
			this.ypc = ypc;
		}
		

		@Override
		public void run() {
			// Acts only inside a RelativeLayout parent; any other parent makes the posted request
			// do nothing. Example: xpc 0.5 in a 300 px wide parent gives a center at 150.
			if (AnimateLabelView.this.getParent() != null
					&& AnimateLabelView.this.getParent() instanceof RelativeLayout) {
				RelativeLayout p = (RelativeLayout) getParent();
				float pxX = p.getWidth() * xpc;
				float pxY = p.getHeight() * ypc;
				setPointAt(pxX, pxY);
			}
		}
	}

	/**
	 * 将标签添加到父容器并移动到指定的坐标， 并考虑对视图大小的限制（标签超过边界的修正，自动适应）再将实际坐标返回给标签
	 * 
	 * @param container
	 *            父容器
	 * @param left
	 *            位置坐标
	 * @param top
	 *            位置坐标
	 */
	public void addTo(ViewGroup container, int left, int top) {
		// Adds first so setPointAt can see the parent. If the container has not been laid out yet,
		// only the left and top limits apply.
		container.addView(this);
		setPointAt(left, top);
	}
	
	private void drawNoText(Canvas canvas) {
		// Outer ring in outerCircleColor, then the smaller center circle drawn over it. With the
		// default fill style this shows a ring of width outerR − r = 4 px.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);
	}

	private void drawOneText1(Canvas canvas) {
		// Every text layout starts with the same ring and center as drawNoText, then draws the
		// leader lines in lineColor with the thinner lineWidth.
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		// The text starts defaultTextPadding in from the left end of the horizontal, with its
		// baseline defaultTextMarginBottom above it, so it sits on the line. For end (20, 42) it
		// is drawn at (32, 34).
		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);
	}

	private void drawOneText2(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// The end and the corner share the same y, so using the corner's y here gives the same
		// baseline as the end's.
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawOneText4(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);
		
		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// For right-side labels the corner is the left end of the horizontal, so the text starts
		// there.
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding, pointLine1Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawOneText3(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);
		
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);
		
		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// Upper-right label; the text starts at the corner, which is the horizontal's left end.
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding, pointLine1Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawTwoText2(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);
		
		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// Both labels are on the left, so each text starts at its line's End, the left end.
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);
	}

	private void drawTwoText1(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// Both labels are on the right, so each text starts at its line's Corner.
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding,
				pointLine1Corner.y - defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding, pointLine2Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawTwoText4(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding, pointLine2Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawTwoText3(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);
		
		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);
	}

	private void drawThreeText1(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);
		
		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		// The middle line is a single horizontal from the center to its End, with no corner point.
		canvas.drawLine(centerX, centerY, pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3End.x + defaultTextPadding, pointLine3End.y
				- defaultTextMarginBottom, p);
	}
	
	private void drawThreeText2(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding, pointLine1Corner.y
				- defaultTextMarginBottom, p);
		
		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// The middle right-side text starts just past the center, on the single horizontal that
		// runs right from it.
		canvas.drawText(displayText2, centerX + defaultTextPadding, centerY
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding, pointLine3Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawThreeText3(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding, pointLine3End.y
				- defaultTextMarginBottom, p);
	}

	private void drawThreeText4(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding, pointLine3Corner.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding, pointLine2Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawFourText1(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// All four labels are on the left, so each text starts at its line's End.
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3End.x + defaultTextPadding, pointLine3End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine4Corner.x,
				pointLine4Corner.y, p);
		canvas.drawLine(pointLine4Corner.x, pointLine4Corner.y,
				pointLine4End.x, pointLine4End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText4, pointLine4End.x + defaultTextPadding, pointLine4End.y
				- defaultTextMarginBottom, p);
	}

	private void drawFourText2(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		// All four labels are on the right, so each text starts at its line's Corner.
		canvas.drawText(displayText1, pointLine1Corner.x + defaultTextPadding, pointLine1Corner.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2Corner.x + defaultTextPadding, pointLine2Corner.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding, pointLine3Corner.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine4Corner.x,
				pointLine4Corner.y, p);
		canvas.drawLine(pointLine4Corner.x, pointLine4Corner.y,
				pointLine4End.x, pointLine4End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText4, pointLine4Corner.x + defaultTextPadding, pointLine4Corner.y
				- defaultTextMarginBottom, p);
	}

	private void drawFourText3(Canvas canvas) {
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(r);
		p.setColor(outerCircleColor);
		canvas.drawCircle(centerX, centerY, outerR, p);
		p.setColor(centerColor);
		canvas.drawCircle(centerX, centerY, r, p);

		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine1Corner.x,
				pointLine1Corner.y, p);
		canvas.drawLine(pointLine1Corner.x, pointLine1Corner.y,
				pointLine1End.x, pointLine1End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText1, pointLine1End.x + defaultTextPadding, pointLine1End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **第二行文字**/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine2Corner.x,
				pointLine2Corner.y, p);
		canvas.drawLine(pointLine2Corner.x, pointLine2Corner.y,
				pointLine2End.x, pointLine2End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText2, pointLine2End.x + defaultTextPadding, pointLine2End.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine3Corner.x,
				pointLine3Corner.y, p);
		canvas.drawLine(pointLine3Corner.x, pointLine3Corner.y,
				pointLine3End.x, pointLine3End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText3, pointLine3Corner.x + defaultTextPadding, pointLine3Corner.y
				- defaultTextMarginBottom, p);

		/** 指向文字的部分 **/
		p.setStrokeWidth(lineWidth);
		p.setColor(lineColor);
		canvas.drawLine(centerX, centerY, pointLine4Corner.x,
				pointLine4Corner.y, p);
		canvas.drawLine(pointLine4Corner.x, pointLine4Corner.y,
				pointLine4End.x, pointLine4End.y, p);

		p.setColor(textColor);
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		canvas.drawText(displayText4, pointLine4Corner.x + defaultTextPadding, pointLine4Corner.y
				- defaultTextMarginBottom, p);
	}

	/**
	 * 是否为空字符串
	 * 
	 * @param text
	 * @return
	 */
	private boolean isNull(String text) {
		// Treats null, empty and whitespace-only text as absent. These texts are skipped when the
		// display lines are packed and when title and input are combined.
		return (text == null || "".equals(text.trim()));
	}

	/** 空字符串就不理会字符串宽度以及左右内间距，设置为内间距和 **/
	private int getTextWidth(String text) {
		// A blank text still reserves the two paddings (24 px). Otherwise the width is the text's
		// bounds plus padding on both sides: a 50 px text gives 74.
		int width = 0;
		if (isNull(text)) {
			width = defaultTextPadding * 2;
		} else {
			Rect rect = new Rect();
			Paint p = new Paint();
			// Measures with the same sp-converted size that the draw methods use, so the measured
			// width matches the drawn text.
			p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
			p.getTextBounds(text, 0, text.length(), rect);
			float textWidth = rect.width();
			width = (int)(defaultTextPadding + textWidth + defaultTextPadding);
		}
		return width;
	}

	/** 文字实际高度加上底部间距 **/
	private int getTextHeight(String text) {
		// The height is the bounds of this text at the draw size plus the 8 px gap above the line.
		// A 14 px text gives 22.
		Rect rect = new Rect();
		Paint p = new Paint();
		p.setTextSize(DensityUtils.sp2px(getContext(), defaultTextSize));
		p.getTextBounds(text, 0, text.length(), rect);
		float textHeight = rect.height();
		return (int) (defaultTextMarginBottom + textHeight);
	}
	
	/**
	 * 获取标签核心位置
	 */
	public Point getCenter() {
		// View-local coordinates; getPointAt gives the same point in parent coordinates.
		return new Point(centerX, centerY);
	}
	
	/**
	 * 通过信息对象设置文本
	 * @param info
	 */
	public void setLabelInfo(LabelInfo info) {
		if(info!=null) {
			// The pixel position is read before the setters run, because each setter remeasures
			// and setPointAt overwrites info.pxX/pxY with the current point.
			this.info = info;
			float pxX = info.pxX;
			float pxY = info.pxY;
			// Each slot is set in turn, and each call remeasures. Title and input are merged per
			// slot, so a slot with both blank passes null and is left out.
			setText1(combineTitleNInput(info.title1Text, info.input1Text));
			setText2(combineTitleNInput(info.title2Text, info.input2Text));
			setText3(combineTitleNInput(info.title3Text, info.input3Text));
			setText4(combineTitleNInput(info.title4Text, info.input4Text));
			
			// Fractions take priority over pixels. A value of exactly 0 counts as unset, so a
			// fraction of 0 on either axis falls back to the pixel position, and pixels of 0 leave
			// the view where it is.
			if(info.pcX > 0 && info.pcY > 0) {
				setPointAtPercent(info.pcX, info.pcY);
			} else if(pxX > 0 && pxY > 0) {
				setPointAt(pxX, pxY);
			}
		}
	}
	
	public String combineTitleNInput(String title, String input) {
		// Both blank gives null. A title alone gives the title. A blank title returns the input
		// unchanged. Both present are joined with one space: ("Price", "12") gives "Price 12".
		if(isNull(title) && isNull(input)) {
			input = null;
		} else {
			if(!isNull(title)) {
				if(isNull(input)) {
					input = title;
				} else {
					input = title + " " + input;
				}
			}
		}
		return input;
	}
	
	/**
	 * 返回标签数据对象
	 * @return
	 */
	public LabelInfo getLabelInfo() {
		// Replaces the stored pixels with the current center in parent coordinates, after any
		// adjustment. getPointAt runs twice, once per axis, and logs each time.
		info.pxX = getPointAt().x;
		info.pxY = getPointAt().y;
		// The current style is saved with the data, and the same info object is returned rather
		// than a copy.
		info.currStyle = currStyle;
		return info;
	}

}
