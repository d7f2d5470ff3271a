/*
 * Reads display metrics into static fields shared across the app, then derives a content area and
 * a usable drawing area from them using fixed density-scaled margins.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenMetrics {
	// 英寸密度
	public static float densityDpi;
	public static float density;
	// 状态栏高度
	public static int statusBarHeight;
	// 显示的宽和高
	public static int contentHeight;
	public static int contentWidth;
	// 屏幕的分辨率
	public static int screenWidth;
	public static int screenHeight;
	public static float scaleFactor = 0;

	// 漫画显示区域
	public static float usableWidth;
	public static float usableHeight;

	public static float leftPadding; // 漫画左边距
	public static float rightPadding; // 漫画右边距
	public static float topPadding; // 漫画顶部填充
	public static float bottomPadding;// 漫画底部距离

	// 初始参数
	public static void init(Context context){
		// Recomputes only while one of these fields is still zero, so later calls keep the first
		// results.
		if(usableWidth == 0 || usableHeight == 0 || contentWidth == 0 || contentHeight== 0 || density == 0 ){
			Resources resources = context.getResources();
			DisplayMetrics displayMetrics =resources.getDisplayMetrics();
			density = displayMetrics.density;
			// Status bar height is taken as a fixed 35 dp rather than measured.
			statusBarHeight =(int)(35 * density);
			contentWidth = displayMetrics.widthPixels;
			contentHeight = displayMetrics.heightPixels - statusBarHeight;
			screenWidth = displayMetrics.widthPixels;
			screenHeight
			= displayMetrics.heightPixels;
			densityDpi = displayMetrics.densityDpi;


			leftPadding = density * 30;
			rightPadding = density * 30;
			topPadding = density * 50;
			bottomPadding = density * 40;

			// With density 2 and 1080×1920 pixels, 60+60 margins leave 960 wide; 1920−70 status
			// bar gives 1850, and minus 100 top and 80 bottom leaves 1670 high.
			usableWidth = contentWidth - leftPadding - rightPadding;
			usableHeight = contentHeight - topPadding - bottomPadding;
		}
	}

}
