/*
 * Runs a two-step hair tinting editor over a photo whose path arrives in the "imagePath" extra.
 * onCreate decodes the image into HairView, sized to the screen minus a bottom menu. In step 1 the
 * user sweeps over the hair. bt_next switches to step 2, where an edit panel (add/erase brush and
 * size) alternates with a color panel. The one HListView shows either color types or the colors of
 * one type, and the adapter it holds decides what a click or scroll means. Confirm hands the hair
 * bitmap back through MakeupActivity's static field and its alpha through the result intent, while
 * the "config" preferences store first-run tip flags and the "isShared" unlock.
 */
package com.nordetix.makeup.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nordetix.makeup.MyApplication;
import com.nordetix.makeup.R;
import com.nordetix.makeup.adapter.HairColorAdapter;
import com.nordetix.makeup.adapter.HairColorTypeAdapter;
import com.nordetix.makeup.util.Constant;
import com.nordetix.makeup.util.EventUtil;
import com.nordetix.makeup.util.HairData;
import com.nordetix.makeup.util.ShareUtil;
import com.nordetix.makeup.util.ToastUtil;
import com.nordetix.makeup.util.Transformer;
import com.nordetix.makeup.view.HairView;
import com.nordetix.makeup.view.VerticalSeekBar;
import com.nordetix.moreapp.util.RCImageUtils;

import it.sephiroth.android.library.widget.AbsHListView;
import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

public class HairActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, HairView.OnHairEditListener {
	private android.widget.ImageButton bt_previous;
	private android.widget.ImageButton bt_next;
	private android.widget.LinearLayout ll_step1_op;
	private android.widget.LinearLayout ll_step2_op;
	private android.widget.ImageButton bt_hair_edit;
	private android.widget.ImageButton bt_hair_color;
	private HListView hlv;
	private android.widget.LinearLayout ll_hlv;
	private android.widget.RelativeLayout rl_top_menu;
	/**
	 * Display width and height in pixels; they bound the HairView canvas and size the tip dialog.
	 */
	private int screenWW;
	private HairView hairView;
	private Bitmap mImage;
	private AlertDialog mCancelDialog;

	private ImageView iv_top_cancel, iv_top_confirm;
	private android.widget.LinearLayout ll_hair_edit_paint_size;
	private SeekBar sb_paint_size;
	private android.widget.LinearLayout ll_hair_edit_menu;
	private ImageView iv_hair_add,iv_hair_sub;
	private ImageView iv_hair_step_1_help;
	private PopupWindow hairTip1PopupWindow;
	private ImageView hair_step_1_cancel;
	private android.widget.ImageView iv_up;
	private AlertDialog shareAppDialog;// 分享应用对话框
	private android.widget.ImageButton bt_clear_hair;
	private HairColorAdapter hairColorAdapter;
	private HairColorTypeAdapter hairColorTypeAdapter;
	private int screenHH;
	private SharedPreferences sp;
	private Dialog tipDialog;
	private RelativeLayout rl_hair_edit;
	private VerticalSeekBar vsb_hair_alpha;
	/**
	 * Last visible row of the color list, recorded when its scrolling goes idle.
	 */
	private int mHLVPosition = 0;
	/**
	 * First visible row of the type list, recorded at scroll idle; iv_up and the share flow scroll
	 * back to it.
	 */
	private int hairColorTypeHlvPosition = 0;
	private MyApplication app;
	/**
	 * Current palette, type "a" until onItemClick picks another; hairColorTones is indexed by the
	 * clicked color row, so it must line up with hairColors.
	 */
	String hairColorType = "a";
	String[] hairColors = HairData.HAIR_COLOR_A;
	int[] hairColorTones = HairData.HAIR_COLOR_TONE_A;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initHairView and setup, because both look their views up
		// by id.
		setContentView(R.layout.hair_layout);
		Display display = ((WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenWW = display.getWidth();
		screenHH = display.getHeight();
		initHairView();

		// The preferences must be loaded before any click handler runs, since bt_next and
		// onItemClick read flags from them.
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		setup();
		setListener();
		app = (MyApplication) getApplication();

		// The first tip appears only on the first launch; the flag is committed at once, so a
		// crash later still counts it as seen.
		boolean isFirstInHairTip1 = sp.getBoolean("isFirstInHairTip1", true);
		if (isFirstInHairTip1) {
			showTipWindow(R.drawable.hairselect, R.string.tip1_desc);
			Editor edit = sp.edit();
			edit.putBoolean("isFirstInHairTip1", false);
			edit.commit();
		}

	}

	private void setListener() {
		iv_hair_step_1_help.setOnClickListener(this);
		bt_previous.setOnClickListener(this);
		bt_clear_hair.setOnClickListener(this);
		bt_next.setOnClickListener(this);
		bt_hair_edit.setOnClickListener(this);
		bt_hair_color.setOnClickListener(this);
		vsb_hair_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Seek bar progress is passed to HairView as the hair overlay alpha without
				// scaling, then the view is redrawn.
				hairView.setHairBitmapAlpha(progress);
				hairView.invalidate();
			}
		});
		sb_paint_size.setOnSeekBarChangeListener(this);
		iv_hair_add.setOnClickListener(this);
		iv_hair_sub.setOnClickListener(this);
		hlv.setOnItemClickListener(this);
		iv_top_cancel.setOnClickListener(this);
		iv_top_confirm.setOnClickListener(this);
		iv_up.setOnClickListener(this);
	}

	private void setup() {
		vsb_hair_alpha = (VerticalSeekBar) findViewById(R.id.vsb_hair_alpha);
		iv_hair_step_1_help = (ImageView) findViewById(R.id.iv_hair_step_1_help);
		bt_previous = (android.widget.ImageButton) findViewById(R.id.bt_previous);
		bt_clear_hair = (android.widget.ImageButton) findViewById(R.id.bt_clear_hair);
		bt_next = (android.widget.ImageButton) findViewById(R.id.bt_next);
		rl_top_menu = (android.widget.RelativeLayout) findViewById(R.id.rl_top_menu);
		iv_top_cancel = (ImageView) findViewById(R.id.iv_top_cancel);
		iv_top_confirm = (ImageView) findViewById(R.id.iv_top_confirm);
		rl_hair_edit = (android.widget.RelativeLayout) findViewById(R.id.rl_hair_edit);
		ll_step1_op = (android.widget.LinearLayout) findViewById(R.id.ll_step1_op);
		ll_step2_op = (android.widget.LinearLayout) findViewById(R.id.ll_step2_op);
		ll_hair_edit_paint_size = (android.widget.LinearLayout) findViewById(R.id.ll_hair_edit_paint_size);
		sb_paint_size = (SeekBar) findViewById(R.id.sb_paint_size);
		ll_hair_edit_menu = (android.widget.LinearLayout) findViewById(R.id.ll_hair_edit_menu);
		iv_hair_add = (ImageView) findViewById(R.id.iv_hair_add);
		iv_hair_sub = (ImageView) findViewById(R.id.iv_hair_sub);
		bt_hair_edit = (android.widget.ImageButton) findViewById(R.id.bt_hair_edit);
		bt_hair_color = (android.widget.ImageButton) findViewById(R.id.bt_hair_color);
		ll_hlv = (android.widget.LinearLayout) findViewById(R.id.ll_hlv);
		hlv = (HListView) findViewById(R.id.hlv);
		hlv.setOnScrollListener(new AbsHListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(
					it.sephiroth.android.library.widget.AbsHListView view,
					int scrollState) {
				// Positions are saved only when scrolling stops, and the adapter type shows which
				// of the two lists was scrolled.
				if (scrollState == AbsHListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getAdapter() instanceof HairColorTypeAdapter) {
						hairColorTypeHlvPosition = hlv.getFirstVisiblePosition();
					} else {
						mHLVPosition = hlv.getLastVisiblePosition();
					}
				}

			}

			@Override
			public void onScroll(
					it.sephiroth.android.library.widget.AbsHListView view,
					int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {

			}
		});
		iv_up = (android.widget.ImageView) findViewById(R.id.iv_up);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 显示提示窗体
	private void showTipWindow(int imgResID, int txtResID) {
		// Each call builds a new Dialog and overwrites tipDialog and hair_step_1_cancel, so the
		// close button dismisses the newest tip.
		tipDialog = new Dialog(this, R.style.MyDialog);
		View popView = this.getLayoutInflater().inflate(
				R.layout.hair_first_tip_popup_window, null);
		hair_step_1_cancel = (ImageView) popView
				.findViewById(R.id.hair_step_1_cancel);
		TextView tv_tip = (TextView) popView.findViewById(R.id.tv_tip);
		ImageView iv_tip = (ImageView) popView.findViewById(R.id.iv_tip);
		iv_tip.setImageResource(imgResID);
		tv_tip.setText(txtResID);
		hair_step_1_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipDialog != null && tipDialog.isShowing()) {
					tipDialog.dismiss();
				}
			}
		});
		// The dialog is 80% of the screen width, e.g. 864 px on a 1080 px screen, with its height
		// wrapping the content.
		tipDialog.setContentView(popView, new ViewGroup.LayoutParams(
				(int) (screenWW * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
		tipDialog.show();
	}

	private void initHairView() {
		try {
			hairView = (HairView) findViewById(R.id.hairView);
			hairView.setOnHairEditListener(this);
			// 关闭硬件加速，使用软件层绘制
			hairView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			String filePath = getIntent().getStringExtra("imagePath");
			// The image is decoded to at most 1080x1080, using the file's rotation angle. Any
			// exception here is logged and closes the editor, as an unsupported image.
			mImage = RCImageUtils.decodeSampledBitmapFromFile(filePath, Constant.IMAGE_SIZE,
					Constant.IMAGE_SIZE, RCImageUtils.getImageAngle(filePath));
			Log.i("size", mImage.getWidth() + "" + mImage.getHeight());
			// The canvas height is the screen height minus banner and menu. With a 1920 px screen,
			// a 0 banner and Transformer.dip2px returning 210, HairView gets 1710 px.
			int banarH = getBanarHeight();
			int menuH = Transformer.dip2px(this, 70);
			int h = screenHH - banarH - menuH;
			hairView.setBM(mImage, screenWW, h);

		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(this, R.string.not_support_image);
			// finish() does not stop onCreate, which still runs setup and setListener after a
			// failed decode.
			finish();
		}

	}

	private int getBanarHeight() {
		// The banner takes no height, so only the menu is subtracted from the canvas.
		return 0;
	}

	/**
	 * Leaving through this dialog discards the edit. OK returns ONLY_BACK_HOME without a bitmap,
	 * and Cancel only closes the dialog.
	 */
	private void showSaveTipDialog() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				HairActivity.this);
		builder.setMessage(R.string.pictures_are_not_saved);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCancelDialog != null) {
							mCancelDialog.dismiss();
						}
						setResult(Constant.ONLY_BACK_HOME);
						finish();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mCancelDialog != null) {
							mCancelDialog.dismiss();
						}

					}
				});
		// builder.show() returns the dialog; keeping it lets both buttons dismiss it.
		mCancelDialog = builder.show();
	}



	@Override
	public void onBackPressed() {
		// Back asks before discarding, the same as the top cancel button.
		showSaveTipDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_previous:
			// The step-1 back button leaves at once with no confirmation.
			setResult(Constant.ONLY_BACK_HOME);
			finish();
			break;
		case R.id.iv_top_cancel:
			showSaveTipDialog();
			break;
		case R.id.iv_top_confirm:
			// Only the alpha travels in the intent; the bitmap is handed over through
			// MakeupActivity's static field before finish().
			Bitmap hairBitmap = hairView.getHairBitmap();
			int hairBitmapAlpha = hairView.getHairBitmapAlpha();
			Intent intent = new Intent();
			MakeupActivity.hairBitmap = hairBitmap;
			intent.putExtra("hairBitmapAlpha", hairBitmapAlpha);
			setResult(Constant.BACK_HOME, intent);
			finish();
			break;
		case R.id.bt_clear_hair:
			hairView.clearHairPath();
			break;
		case R.id.bt_next:
			// Switching to step 2: the help icon hides, the second tip shows once, and HairView
			// stops sweep selection and starts in add mode.
			iv_hair_step_1_help.setVisibility(View.GONE);
			boolean isFirstInHairTip2 = sp.getBoolean("isFirstInHairTip2", true);
			if (isFirstInHairTip2) {
				showTipWindow(R.drawable.hairdoodle, R.string.tip2_desc);
				Editor edit = sp.edit();
				edit.putBoolean("isFirstInHairTip2", false);
				edit.commit();
			}

			rl_top_menu.setVisibility(View.VISIBLE);
			ll_step1_op.setVisibility(View.GONE);
			ll_step2_op.setVisibility(View.VISIBLE);
			hairView.setSweepHair(false);
			hairView.setHairMode(true);
			hairView.invalidate();
			break;
		case R.id.bt_hair_edit:
			vsb_hair_alpha.setVisibility(View.GONE);
			iv_up.setVisibility(View.GONE);
			// The menu's first two children stand for add and sub, so their order in the layout
			// matters. The active brush is kept, and add is picked when neither is active.
			boolean isAdd = ll_hair_edit_menu.getChildAt(0).isActivated();
			boolean isSub = ll_hair_edit_menu.getChildAt(1).isActivated();
			if (!isAdd && !isSub) {
				iv_hair_add.setActivated(true);
			}
			if (isAdd) {
				iv_hair_add.setActivated(true);
				iv_hair_sub.setActivated(false);
			}
			if (isSub) {
				iv_hair_add.setActivated(false);
				iv_hair_sub.setActivated(true);
			}
			bt_hair_edit.setActivated(true);
			bt_hair_color.setActivated(false);
			rl_hair_edit.setVisibility(View.VISIBLE);
			hlv.setVisibility(View.GONE);
			ll_hlv.setVisibility(View.GONE);
			break;
		case R.id.bt_hair_color:
			vsb_hair_alpha.setVisibility(View.VISIBLE);
			bt_hair_edit.setActivated(false);
			bt_hair_color.setActivated(true);
			rl_hair_edit.setVisibility(View.GONE);
			hlv.setVisibility(View.VISIBLE);
			ll_hlv.setVisibility(View.VISIBLE);
			// A new type adapter is built each time, so the color panel always opens on the type
			// list rather than on a color list.
			hairColorTypeAdapter = new HairColorTypeAdapter(this,
					HairData.HAIR_COLOR_TYPES);
			hlv.setAdapter(hairColorTypeAdapter);
			break;
		case R.id.iv_hair_step_1_help:
			showTipWindow(R.drawable.hairselect, R.string.tip1_desc);
			break;
		case R.id.iv_hair_add:
			// The analytics event is logged on every tap, but the mode only changes when add is
			// not already active.
			EventUtil.Hair.hair_add(this);
			if (!iv_hair_add.isActivated()) {
				iv_hair_add.setActivated(true);
				iv_hair_sub.setActivated(false);
				hairView.setHairMode(true);
			}
			break;
		case R.id.iv_hair_sub:
			EventUtil.Hair.hair_eraser(this);
			if (!iv_hair_sub.isActivated()) {
				iv_hair_add.setActivated(false);
				iv_hair_sub.setActivated(true);
				hairView.setHairMode(false);
			}
			break;
		case R.id.iv_up:
			hlv.setAdapter(hairColorTypeAdapter);
			iv_up.setVisibility(View.GONE);
			// Returns from a color list to the type list at its saved scroll spot; the case then
			// falls through into default, which only breaks.
			hlv.setSelection(hairColorTypeHlvPosition);
		default:
			break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		int v = progress;
		// The brush size never drops below 5. Progress 2 gives 5, and progress 30 stays 30.
		if (v <= 5) {
			v = 5;
		}
		hairView.setErasePaintSize(v);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ListAdapter adapter = hlv.getAdapter();
		// The adapter tells whether a type or a color was tapped, because both share the same
		// list.
		if (adapter instanceof HairColorTypeAdapter) {
			EventUtil.Hair.hair_color(this, position);
			boolean isShared = sp.getBoolean("isShared", false);
			switch (position) {
			case 0:
				hairColorType = "a";
				hairColors = HairData.HAIR_COLOR_A;
				hairColorTones = HairData.HAIR_COLOR_TONE_A;
				break;
			case 1:
				hairColorType = "b";
				hairColors = HairData.HAIR_COLOR_B;
				hairColorTones = HairData.HAIR_COLOR_TONE_B;
				break;
			case 2:
				hairColorType = "c";
				hairColors = HairData.HAIR_COLOR_C;
				hairColorTones = HairData.HAIR_COLOR_TONE_C;
				break;
			case 3:
				hairColorType = "d";
				hairColors = HairData.HAIR_COLOR_D;
				hairColorTones = HairData.HAIR_COLOR_TONE_D;
				break;
			case 4:
				hairColorType = "e";
				hairColors = HairData.HAIR_COLOR_E;
				hairColorTones = HairData.HAIR_COLOR_TONE_E;
				break;
			case 5:
				// Types 5 to 9 stay locked until isShared is set. A locked tap opens the share
				// prompt and returns before the palette or adapter changes.
				if (!isShared) {
					shareAppDialog();
					return;
				}
				hairColorType = "f";
				hairColors = HairData.HAIR_COLOR_F;
				hairColorTones = HairData.HAIR_COLOR_TONE_F;
				break;
			case 6:
				if (!isShared) {
					shareAppDialog();
					return;
				}
				hairColorType = "g";
				hairColors = HairData.HAIR_COLOR_G;
				hairColorTones = HairData.HAIR_COLOR_TONE_G;
				break;
			case 7:
				if (!isShared) {
					shareAppDialog();
					return;
				}
				hairColorType = "h";
				hairColors = HairData.HAIR_COLOR_H;
				hairColorTones = HairData.HAIR_COLOR_TONE_H;
				break;
			case 8:
				if (!isShared) {
					shareAppDialog();
					return;
				}
				hairColorType = "i";
				hairColors = HairData.HAIR_COLOR_I;
				hairColorTones = HairData.HAIR_COLOR_TONE_I;
				break;
			case 9:
				if (!isShared) {
					shareAppDialog();
					return;
				}
				hairColorType = "j";
				hairColors = HairData.HAIR_COLOR_J;
				hairColorTones = HairData.HAIR_COLOR_TONE_J;
				break;
			// Positions above 9 keep the earlier palette but still switch the list to that
			// palette's colors.
			default:
				break;
			}
			iv_up.setVisibility(View.VISIBLE);
			hairColorAdapter = new HairColorAdapter(this, hairColorType,
					hairColors);
			hlv.setAdapter(hairColorAdapter);
		} else {
			// A color row's position indexes the current type's tone array to pick the tint passed
			// to HairView.
			hairView.setHairColor(hairColorTones[position]);
		}
	}

	private void shareAppDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// "Later" is the positive button and "share now" the negative one.
		builder.setMessage(com.nordetix.makeup.R.string.share_msg);
		builder.setPositiveButton(com.nordetix.makeup.R.string.share_later,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (shareAppDialog != null) {
							shareAppDialog.dismiss();
						}

					}
				});
		builder.setNegativeButton(com.nordetix.makeup.R.string.share_now,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (shareAppDialog != null) {
							shareAppDialog.dismiss();
						}
						ShareUtil.shareApp(HairActivity.this);
						Editor edit = sp.edit();
						// isShared is committed as soon as sharing starts, without waiting for it
						// to finish, so the locked types open right away.
						edit.putBoolean("isShared", true);
						edit.commit();
						System.out.println("hairColorTypeHlvPosition" + hairColorTypeHlvPosition);
						// This forces the list to rebind its rows after isShared changes. The
						// type list's scroll position saved at its last idle is then restored.
						hlv.mDataChanged = true;
						hlv.invalidateViews();
						hlv.setSelection(hairColorTypeHlvPosition);
					}
				});
		shareAppDialog = builder.show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the photo reference and HairView's own resources; hairView must not be used
		// after this.
		mImage = null;
		hairView.recycle();
		hairView = null;
	}

	@Override
	public void onHairEditDown() {
		if(bt_hair_edit.isActivated()){
			// While a stroke is in progress, the open panel is hidden with INVISIBLE, not GONE, so
			// the layout and canvas do not move under the finger.
			rl_hair_edit.setVisibility(View.INVISIBLE);
		}
		if(bt_hair_color.isActivated()){
			hlv.setVisibility(View.INVISIBLE);
			ll_hlv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onHairEditUp() {
		// On touch up, only the panel whose tab button is active is shown again.
		if(bt_hair_edit.isActivated()){
			rl_hair_edit.setVisibility(View.VISIBLE);
		}
		if(bt_hair_color.isActivated()){
			hlv.setVisibility(View.VISIBLE);
			ll_hlv.setVisibility(View.VISIBLE);
		}
	}
}
