/*
 * Edits one piece of rich text, either a title (mark 0, at most 50 characters) or a body text
 * (otherwise, at most 500), and returns it with its style to EditTravelsActivity. initView reads
 * the text and style from the Intent, builds the editor and toolbar, and wires listeners. onClick
 * then keeps the style fields (textSize, textColor, textBold, textAlign) in step with what it
 * applies to the RichEditor. preText always holds the editor's latest HTML, and Reply packs it, or
 * its stripped form, with those fields into the result.
 */
package com.welvavex.tongyouji.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvavex.tongyouji.R;
import com.welvavex.tongyouji.utils.ColorChangeUtil;
import com.welvavex.tongyouji.views.AlertDialog;
import com.welvavex.tongyouji.views.RichEditor;

import java.util.List;

/**
 * 编辑文字界面
 */
public class EditTravelsTextActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Starts with the stripped incoming text and is restyled from the size, color, bold and
	 * alignment fields.
	 */
	private RichEditor mEditor;
	boolean isItalic;
	boolean isStrikeThrough;
	private TextView tv_hint;
	/**
	 * Latest HTML reported by the editor. It is seeded with the raw incoming text, so saving
	 * without typing returns that text.
	 */
	private String preText;
	private ImageButton action_undo, action_redo, action_font, action_add,
			action_yanse, action_shuru, action_duiqi;

	boolean isBold;
	private String textColor;
	private ImageButton txts, txtm, txtl, color1, color2, color3, color4,
			color5, color6, color7,duiqizuo,duiqizhong,duiqiyou;
	private String textSize;
	private String textBold;
	/**
	 * Alignment code sent back: "1" for left, "2" for right, "3" for center, following the
	 * alignment cases in onClick.
	 */
	private String textAlign="1";

	private String text_mark;
	private LinearLayout ll_text, ll_color,ll_duiqi;
	private RelativeLayout rl_layout_editor;

	/**
	 * 0 edits a title; any other value, including the default 1, edits body text. This choice sets
	 * the hint, the length limit, keyboard handling and what is returned.
	 */
	private int mark;
	private InputMethodManager imm;

	private LinearLayout edittools;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edittravelstext);
		// The extras are read before initViews because it parses textSize and uses text_mark, so
		// the caller must pass a numeric textSize and a non-null text.
		position = getIntent().getIntExtra("position", -1);
		mark = getIntent().getIntExtra("mark", 1);
		text_mark = getIntent().getStringExtra("text");
		textSize = getIntent().getStringExtra("textSize");
		textColor = getIntent().getStringExtra("textColor");
		textBold = getIntent().getStringExtra("textBold");
		// Only the exact string "true" counts as bold; null or any other value starts the toggle
		// at false.
		bold = "true".equals(textBold);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		initEvents();
		mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

			@Override
			public void onTextChange(String text) {
				preText = text;
			}
		});
	}

	@Override
	protected void bindView() {
		tv_back.setText("取消");
		// The same incoming text is also given as the placeholder, so it shows only when the
		// editor is empty.
		if (mark == 0) {
			setTitle("修改标题", "完成");
			tv_hint.setText("不超过50字");
			if (text_mark == null) {
				mEditor.setPlaceholder("请输入标题内容");
			} else {
				mEditor.setPlaceholder(text_mark);

			}
		} else {
			setTitle("编辑文字", "完成");
			tv_hint.setText("不超过500字");
			if (text_mark == null) {
				mEditor.setPlaceholder("请输入文本内容");

			} else {
				mEditor.setPlaceholder(text_mark);

			}
		}
	}

	@Override
	protected void setOnClick() {
		tv_menu.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.color1:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima1));
			textColor = "#2E2E2E";
			break;
		case R.id.color2:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima2));
			textColor = "#686D71";
			break;
		case R.id.color3:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima3));
			textColor = "#FC0003";
			break;
		case R.id.color4:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima4));
			textColor = "#FD8A00";
			break;
		case R.id.color5:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima5));
			textColor = "#3BB343";
			break;
		case R.id.color6:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima6));
			textColor = "#1562F9";
			break;
		case R.id.color7:
			mEditor.setEditorFontColor(getResources().getColor(R.color.caonima7));
			textColor = "#B24DBC";
			break;
		case R.id.action_undo:
			mEditor.undo();
			break;
		case R.id.action_redo:
			mEditor.redo();
			break;
		case R.id.action_font:
			// The bold flag and its string form flip together, so the returned textBold matches
			// how many times bold was pressed.
			if (!bold) {
				textBold = "true";
				bold = true;
			} else {
				textBold = "false";
				bold = false;
			}
			mEditor.setBold();
			break;
		// Each panel button hides the other two panels and toggles its own, so at most one of
		// ll_text, ll_color and ll_duiqi is visible after any of these clicks.
		case R.id.action_add:
			if (ll_color.getVisibility() == View.VISIBLE) {
				ll_color.setVisibility(View.GONE);
			}
			if (ll_duiqi.getVisibility() == View.VISIBLE) {
				ll_duiqi.setVisibility(View.GONE);
			}
			if (ll_text.getVisibility() == View.VISIBLE) {
				ll_text.setVisibility(View.GONE);
			} else {
				ll_text.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.action_duiqi:
			if (ll_text.getVisibility() == View.VISIBLE) {
				ll_text.setVisibility(View.GONE);
			}
			if (ll_color.getVisibility() == View.VISIBLE) {
				ll_color.setVisibility(View.GONE);
			}
			if (ll_duiqi.getVisibility() == View.VISIBLE) {
				ll_duiqi.setVisibility(View.GONE);
			} else {
				ll_duiqi.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.action_yanse:
			// Before toggling the color panel, the current textColor is applied to the editor
			// again.
			mEditor.setTextColor(getResources().getColor(ColorChangeUtil.ChangeColor(textColor)));
			if (ll_text.getVisibility() == View.VISIBLE) {
				ll_text.setVisibility(View.GONE);
			}
			if (ll_duiqi.getVisibility() == View.VISIBLE) {
				ll_duiqi.setVisibility(View.GONE);
			}
			if (ll_color.getVisibility() == View.VISIBLE) {
				ll_color.setVisibility(View.GONE);
			} else {
				ll_color.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.action_shuru:
			// Hides the keyboard and the toolbar together; the global layout listener can show the
			// toolbar again on a later layout pass.
			imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
			rl_layout_editor.setVisibility(View.INVISIBLE);
			break;
		// The stored size is twice the editor size (13 becomes "26"), and initViews halves it
		// again when the screen reopens.
		case R.id.txts:
			mEditor.setEditorFontSize(13);
			textSize="26";
			break;
		case R.id.txtm:
			mEditor.setEditorFontSize(15);
			textSize="30";
			break;
		case R.id.txtl:
			mEditor.setEditorFontSize(17);
			textSize="34";
			break;
		case R.id.duiqizuo:
			textAlign="1";
			mEditor.setAlignLeft();
			break;
		case R.id.duiqizhong:
			textAlign="3";
			mEditor.setAlignCenter();
			break;
		case R.id.duiqiyou:
			textAlign="2";
			mEditor.setAlignRight();
			break;
		case R.id.menu_tv:
			// Length is checked on the tag-free text. Example: "<b>Hello</b>" counts as 5
			// characters, not 12.
			String txt = htmlToStr(preText);
			if (null!=txt) {
				// A title is returned as plain text, and an empty title becomes the fixed prompt
				// text. A body is returned as the HTML in preText.
				if (mark == 0) {
					if (txt.length()>50) {
						showDialog("标题字数不能超过50字");
					}else if (txt.length()==0) {
						Reply("点击添加标题");
					}else{
						Reply(txt);
	
					}
				} else {
					if (txt.length()>500) {
						showDialog("文本内容不能超过500字");
					}else{
						Reply(preText);
	
					}
				}
			}else{
				// A null preText is returned as null, with no length check.
				Reply(preText);
			}
			Log.i("lilu", "preText = "+preText);
			break;
		}
	}

	/**
	 * Sends the text and all four style fields back with result code 0x110 and closes the screen.
	 * position is added only when the caller supplied one.
	 */
	public void Reply(String text) {
		Intent intent = new Intent(this, EditTravelsActivity.class);
		intent.putExtra("title", text);
		if (position != -1) {
			intent.putExtra("position", position);

		}
		intent.putExtra("textSize", textSize);
		intent.putExtra("textColor", textColor);
		intent.putExtra("textBold", textBold);
		intent.putExtra("textAlign", textAlign);
		setResult(0x110, intent);
		finish();
	}

	/**
	 * Appends "?" to the message. The confirm listener has no body, so the screen stays open for
	 * more editing.
	 */
	public void showDialog(String msg) {
		new AlertDialog(this)
				.builder()
				.setMsg(msg + "?")
				.setPositiveButton("确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	private int position;
	/**
	 * This field default is replaced in initView before any click can read it.
	 */
	private boolean bold = true;

	/**
	 * Drops every double quote and every character from a '<' up to the next '>'. Example:
	 * "<p>Hi</p>" gives "Hi". Text after an unmatched '<' is dropped, and null input gives null.
	 */
	public static String htmlToStr(String inputString) {
		String htmlStr = ""; // 包含html标签的字符串
		String textStr = ""; // 用于保存去掉html标签后的字符串
		String plainText = "";

		htmlStr = inputString; // 含html标签的字符串
		if (null!=htmlStr) {
			char[] chars = htmlStr.replace("\"", "").toCharArray();
			boolean outsideTag = true;
			for (int i = 0, len = chars.length; i < len; i++) {
				if (chars[i] == '<') {
					outsideTag = false;
				} else if (chars[i] == '>') {
					outsideTag = true;
				} else {
					if (outsideTag) {
						plainText = plainText + chars[i];
					}
				}
			}
			textStr = plainText;
			return textStr;
		}else{
			return null;
		}

	}

	private void initViews() {
		tv_hint = (TextView) findViewById(R.id.caonimatext);
		mEditor = (RichEditor) findViewById(R.id.editor);
		// The later call overrides this size with half of the stored textSize; for example, "30"
		// gives 15.
		mEditor.setEditorFontSize(15);
		mEditor.setPadding(10, 10, 10, 50);
		mEditor.setEditorFontSize(Integer.parseInt(textSize) / 2);
		// Escaped brackets are turned into real ones first, so htmlToStr strips escaped tags too:
		// "&lt;b&gt;Hi" gives "Hi".
		String mTitle = text_mark.replace("&lt;", "<").replace("&gt;", ">");

		mEditor.setHtml(htmlToStr(mTitle));
		// ColorChangeUtil maps the stored hex string to a color resource for the editor.
		mEditor.setTextColor(getResources().getColor(ColorChangeUtil.ChangeColor(textColor)));
		preText=text_mark;
		// The toolbar and panel views are looked up after the editor is set up. initEvents must
		// run after this, because it registers a listener on rl_layout_editor.
		rl_layout_editor = (RelativeLayout) findViewById(R.id.rl_layout_editor);
		ll_text = (LinearLayout) findViewById(R.id.caoline);
		ll_color = (LinearLayout) findViewById(R.id.caoline2);
		ll_duiqi= (LinearLayout) findViewById(R.id.caoline3);
		action_undo = (ImageButton) findViewById(R.id.action_undo);
		action_redo = (ImageButton) findViewById(R.id.action_redo);
		action_font = (ImageButton) findViewById(R.id.action_font);
		action_add = (ImageButton) findViewById(R.id.action_add);
		action_yanse = (ImageButton) findViewById(R.id.action_yanse);
		action_shuru = (ImageButton) findViewById(R.id.action_shuru);
		action_duiqi = (ImageButton) findViewById(R.id.action_duiqi);
		txts = (ImageButton) findViewById(R.id.txts);
		txtm = (ImageButton) findViewById(R.id.txtm);
		txtl = (ImageButton) findViewById(R.id.txtl);
		color1 = (ImageButton) findViewById(R.id.color1);
		color2 = (ImageButton) findViewById(R.id.color2);
		color3 = (ImageButton) findViewById(R.id.color3);
		color4 = (ImageButton) findViewById(R.id.color4);
		color5 = (ImageButton) findViewById(R.id.color5);
		color6 = (ImageButton) findViewById(R.id.color6);
		color7 = (ImageButton) findViewById(R.id.color7);
		duiqizuo=(ImageButton) findViewById(R.id.duiqizuo);
		duiqizhong=(ImageButton) findViewById(R.id.duiqizhong);
		duiqiyou=(ImageButton) findViewById(R.id.duiqiyou);
		action_add.setOnClickListener(this);
		action_font.setOnClickListener(this);
		action_redo.setOnClickListener(this);
		action_undo.setOnClickListener(this);
		action_yanse.setOnClickListener(this);
		action_shuru.setOnClickListener(this);
		action_duiqi.setOnClickListener(this);
		txts.setOnClickListener(this);
		txtm.setOnClickListener(this);
		txtl.setOnClickListener(this);
		color1.setOnClickListener(this);
		color2.setOnClickListener(this);
		color3.setOnClickListener(this);
		color4.setOnClickListener(this);
		color5.setOnClickListener(this);
		color6.setOnClickListener(this);
		color7.setOnClickListener(this);
		duiqizuo.setOnClickListener(this);
		duiqizhong.setOnClickListener(this);
		duiqiyou.setOnClickListener(this);
	}

	// 根据字符串的颜色值，返回颜色的资源ID

	public int getColor(String color) {
		// Maps one of seven exact, case-sensitive hex strings to its color resource; any other
		// string gives caonima1. The argument must not be null.
		int colorID = R.color.caonima1;
		if (color.equals("#2E2E2E")) {
			colorID = R.color.caonima1;
		}
		if (color.equals("#686D71")) {
			colorID = R.color.caonima2;
		}
		if (color.equals("#FC0003")) {
			colorID = R.color.caonima3;
		}
		if (color.equals("#FD8A00")) {
			colorID = R.color.caonima4;
		}
		if (color.equals("#3BB343")) {
			colorID = R.color.caonima5;
		}
		if (color.equals("#1562F9")) {
			colorID = R.color.caonima6;
		}
		if (color.equals("#B24DBC")) {
			colorID = R.color.caonima7;
		}
		return colorID;
	}

	/**
	 * On every layout pass, shows the toolbar when it is at most three quarters of the display
	 * height and hides it otherwise. Example: on a 1920-pixel display, the toolbar is hidden above
	 * 1440 pixels.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			WindowManager wm = (WindowManager) EditTravelsTextActivity.this
					.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getHeight();
			if (rl_layout_editor.getHeight() <= height * 0.75) {
				rl_layout_editor.setVisibility(View.VISIBLE);
			} else if (rl_layout_editor.getHeight() > height * 0.75) {
				rl_layout_editor.setVisibility(View.INVISIBLE);
			}
		}
	};

	private void initEvents() {

		mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On gaining focus, title mode keeps the keyboard and toolbar hidden, while body
				// mode toggles the keyboard and shows the toolbar. Losing focus hides both in
				// either mode.
				if (hasFocus) {
					if (mark == 0) {
						imm.hideSoftInputFromWindow(mEditor.getWindowToken(),
								0);
						rl_layout_editor.setVisibility(View.INVISIBLE);
					} else {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						rl_layout_editor.setVisibility(View.VISIBLE);
					}
				} else {
					imm.hideSoftInputFromWindow(mEditor.getWindowToken(), 0);
					rl_layout_editor.setVisibility(View.INVISIBLE);
				}
			}
		});

		mEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {

			@Override
			public void onStateChangeListener(String text, List<RichEditor.Type> types) {
				// isBold follows the editor's reported state at the cursor, which is separate from
				// the bold flag that gets returned.
				if (types.contains(RichEditor.Type.BOLD)) {
					isBold = true;
				} else {
					isBold = false;
				}
			}
		});

		rl_layout_editor.getViewTreeObserver().addOnGlobalLayoutListener(
				layoutListener);
	}

	boolean isclick = true;

}
