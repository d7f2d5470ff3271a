/*
 * Adapts an untyped list for a ListView, choosing each row by element kind and by the type code. A
 * View element is its own row, a HashMap under type 9 is bound as a reading-history row, and every
 * other case hands back convertView unchanged. Cover images are requested from ImageLoader with
 * this adapter as the callback. A load reported as cached is handed to ImageHandler with message
 * 1; any other is set on the view at once.
 */
package unnamed;

import com.brimenia.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimenia.comic.control.NodeInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ComicListAdapter extends BaseAdapter implements ImageLoadCallback{

	public Context context;
	/**
	 * Row mode: 6 splits positions into two view types, 9 binds history rows, and 19 and 20 keep
	 * their own background.
	 */
	public int type;
	public ArrayList items;
	private float density = 1;
	/**
	 * Created on the first getView, so it belongs to the looper of the thread that first asks for
	 * a row.
	 */
	private ImageHandler handler;
	private final ColorStateList textColor;
	
	public ComicListAdapter(Context context, ArrayList items, int type) {
		this.context = context;
		this.items = items;
		this.type = type;

		density = this.context.getResources().getDisplayMetrics().density;
		textColor = this.context.getResources().getColorStateList(R.drawable.history_text_color);
	}

	public ComicListAdapter(Context context, ArrayList items) {
		this(context, items, 1);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 report view type 1 and the rest 0, matching the count of 2 below, so
		// ListView recycles each kind only into its own rows.
		if (type == 6) {
			return position < 3 ? 1 : 0;
		}

		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return type == 6 ? 2 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (handler == null)
			handler = new ImageHandler(this);

		View view = getRowView(position, convertView);
		if (type != 20 && type != 19)
			view.setBackgroundResource(R.drawable.ecard_list_item_selector);
		return view;
	}

	private View getRowView(int position, View convertView) {
		Object obj = items.get(position);
		View view;
		if (obj instanceof View) {
			view = (View) obj;
		} else if (obj instanceof NodeInfo) {
			NodeInfo entry = (NodeInfo) obj;

			switch (type) {
			case 3:
				if (entry.type == 43) {
				}

				break;
			default:
				break;
			}
			view = convertView;
		} else if (obj instanceof HashMap) {

			HashMap record = (HashMap) obj;

			if (type == 9) {
				return bindChapterView(record, convertView, position);
			} else if (type == 19) {
				view = convertView;
			} else if(type == 20){
			}
			view = convertView;
		} else {
			view = convertView;
		}

		return view;
	}

	private View bindChapterView(HashMap item, View convertView, int position) {
		// pagenum must parse as an int, or Integer.parseInt throws; it holds a zero-based page
		// that is shown plus one.
		String contentName = (String) item.get("contentname");
		String chapterName = (String) item.get("chaptername");
		String page = (String) item.get("pagenum");
		View view;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.ecard_comic_reader_history, null);
		} else {
			view = convertView;
		}

		String imgPath = (String) item.get("image");
		ImageView cover = (ImageView) view.findViewById(R.id.comic_reader_chap_img);
		// Clearing the tag makes loadImage always start a fresh load for this row, since a null
		// tag passes its check.
		cover.setTag(null);

		if (imgPath != null && imgPath.startsWith("file://") && imgPath.endsWith(".png")) {
			byte[] bytes = CacheStorage.readAssetBytes(context, "prev.png");
			if (bytes != null && bytes.length != 0)
				cover.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} else {
			loadImage(context, cover, imgPath, position, R.drawable.star_checked_bright);
		}

		TextView bookName = (TextView) view.findViewById(R.id.comic_reader_chap_name);
		bookName.setTextColor(textColor);
		bookName.setText(contentName);

		TextView chapName = (TextView) view.findViewById(R.id.comic_reader_chap_content);
		TextView pageNum = (TextView) view.findViewById(R.id.comic_reader_chap_pages);

		int pageVal = Integer.parseInt(page) + 1;
		String pageTxt = "第 " + pageVal + " 页";

		// the wider the page label, the narrower the chapter name
		int minChapterLen = (int) (190 * density);
		int minPageLen = (int) (100 * density);
		// Each pair adds up to 283 dp, so the two labels share a fixed width. For example, pagenum
		// "41" gives page 42, which takes the second branch; at density 2 that is a chapter width
		// of 406 px and a page width of 160 px.
		if (pageVal <= 9) {
			minChapterLen = (int) (213 * density);
			minPageLen = (int) (70 * density);
		} else if (pageVal <= 99) {
			minChapterLen = (int) (203 * density);
			minPageLen = (int) (80 * density);
		} else if (pageVal <= 999) {
			minChapterLen = (int) (193 * density);
			minPageLen = (int) (90 * density);
		} else {
			minChapterLen = (int) (183 * density);
			minPageLen = (int) (100 * density);
		}

		chapName.setMaxWidth(minChapterLen);
		pageNum.setMinWidth(minPageLen);
		chapName.setText(chapterName);
		pageNum.setText(pageTxt);

		view.setTag(item);

		return view;
	}

	private void loadImage(Context context, ImageView imageView, String imageUrl, int position, int defautId) {

		// A load starts only when the view has no tag, a tag from another position, or a tag
		// without a drawable; the new tag records the position before the request is made.
		ImageTag tag = (ImageTag) imageView.getTag();

		if (tag == null || tag.position != position || tag.drawable == null) {
			if (imageUrl != null) {
				ImageTag itag = new ImageTag();
				itag.position = position;
				imageView.setTag(itag);
				ImageLoader.getInstance().load(context, imageView, imageUrl, this, false, position, defautId);
			} else
				imageView.setImageResource(defautId);
		}
	}

	@Override
	public void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl, boolean isCache, int position) {
		if (isCache) {
			// delivered off the UI thread, let the handler set it
			Message msg = new Message();
			// what 1 with an {ImageView, Drawable} array is the exact shape
			// ImageHandler.handleMessage unpacks.
			msg.what = 1;
			Object[] objects = new Object[] { imageView, drawable };
			msg.obj = objects;
			handler.sendMessage(msg);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}
}
