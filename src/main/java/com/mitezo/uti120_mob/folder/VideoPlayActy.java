/*
 * Plays one recorded video file passed in the launching intent as a serialized FileObj, under a
 * title bar showing its creation date and time and above a bottom bar for sharing or deleting it.
 * onCreate reads the FileObj, sets the layout, then builds the title bar, the VideoView with a
 * MediaController, and the bottom bar in that order. The playback position is saved in onPause and
 * restored in onResume, and the player is suspended in onDestroy. Deleting runs on a worker
 * thread, then returns RESULT_OK and closes the screen.
 */
package com.mitezo.uti120_mob.folder;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.serenegiant.usb.common.FileUtil;
import com.mitezo.uti120_mob.BaseActivity;
import com.mitezo.uti120_mob.R;
import com.mitezo.uti120_mob.beans.FileObj;
import com.mitezo.uti120_mob.common.DeviceUtil;
import com.mitezo.uti120_mob.common.LayoutUtil;
import com.mitezo.uti120_mob.common.ShareUtil;
import com.mitezo.uti120_mob.common.lang.LangHelp;
import com.mitezo.uti120_mob.common.lang.LangKey;
import com.mitezo.uti120_mob.widgets.ComTabItem.CheckListioner;
import com.mitezo.uti120_mob.widgets.ComTitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayActy extends BaseActivity {


    private ComTitleBar mComTitleBar;
    private  BottomBar_Video_Browser mBottomBar;
    private VideoView mVideoView;

    /**
     * File being shown, read once in onCreate and used by the title bar, the player path, share
     * and delete; it stays null if the extra is missing or the cast fails.
     */
    private FileObj fileOjb;
	private CheckListioner mCheckListioner_share;
	private CheckListioner mCheckListioner_vissiable;
	private CheckListioner mCheckListioner_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	    // A failed read or cast is only logged, so the activity goes on with fileOjb null.
	    try {
		    fileOjb = (FileObj)getIntent().getSerializableExtra("FileObj");
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
	    // The layout must be set before initView, because every init step looks up views by id in
	    // it.
	    setContentView(R.layout.acty_video_play);
	    initView();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    private void initView() {
	    initTitleBar();
	    initSystemPlayer();
	    initBottomBar(true);
    }
    /**
     * Playback position in milliseconds saved by onPause; it is 0 before the first pause, so the
     * first onResume seeks to the start.
     */
    int currentPosition ;
    @Override
    protected void  onPause() {
         super.onPause();
         if(mVideoView != null){
             mVideoView.pause();
	         // Read after pausing so the saved value is where playback stopped, e.g. 12500 if
	         // paused 12.5 s in.
	         currentPosition  = mVideoView.getCurrentPosition();
             Log.d("onPause" , ">>>>>>>VideoView onPause>>>>>>>>>" + currentPosition );
         }
    }

    @Override
    protected void onResume() {

         super.onResume();
        if(mVideoView != null){
             // onResume also runs right after onCreate, so this seek plus start is what begins
             // playback the first time.
             mVideoView.seekTo(currentPosition);
	         Log.d("onResume" , ">>>>>>>VideoView onResume>>>>>>>>>" + currentPosition );
             if(!mVideoView.isPlaying()){
	             mVideoView.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mVideoView != null){
            mVideoView.suspend();
        }
    }


    private void initSystemPlayer() {
		try {
			mVideoView = (VideoView) findViewById(R.id.videoView);
			MediaController mediaController = new MediaController(this);
			// The controller's play, pause and seek controls drive this VideoView; setVideoPath
			// only sets the source, and playback starts in onResume.
			mediaController.show();
			mVideoView.setMediaController(mediaController);
			mVideoView.setVideoPath(fileOjb.fullPath);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar()
	{

		LinearLayout header = (LinearLayout) findViewById(R.id.header);
		mComTitleBar = new ComTitleBar(this);
		header.addView(mComTitleBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Title is the date and subtitle the time of day, both formatted from createTime by
		// FileListActy helpers.
		mComTitleBar.setTitle(FileListActy.timeToData(fileOjb.createTime));
		mComTitleBar.setTxt_title_sub(FileListActy.timeToHHmmss(fileOjb.createTime));
		mComTitleBar.getBtn_back().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		// The right button is resized to 30 by 30 dp with a 3 dp right margin and given an info
		// icon, but it is hidden and its click does nothing.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mComTitleBar.getBtn_right().getLayoutParams();
		layoutParams.height = DeviceUtil.dip2px(this, 30.0F);
		layoutParams.width = DeviceUtil.dip2px(this, 30.0F);
		layoutParams.rightMargin = DeviceUtil.dip2px(this, 3.0F);
		mComTitleBar.getBtn_right().setVisibility(View.GONE);
		mComTitleBar.getBtn_right().setText("");
		mComTitleBar.getBtn_right().setBackground(getDrawable(R.drawable.ic_info));
		mComTitleBar.getBtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


	}


	private void initBottomBar(boolean isLand) {

		// The bar and its listeners are built only once; later calls re-attach the same root.
		if (mBottomBar == null) {
			mBottomBar = new BottomBar_Video_Browser(this);
			// Listeners must exist before setCheckListioner, since it receives the field values at
			// call time and would get nulls otherwise.
			initBottomBarListioner();
			mBottomBar.setCheckListioner(mCheckListioner_share,mCheckListioner_vissiable,mCheckListioner_delete);
		}
		// The root is passed to LayoutUtil.removeView before being added to the bottom container;
		// when isLand is false nothing is added back.
		LayoutUtil.removeView(mBottomBar.getRoot());
		if (isLand) {
			LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
			bottom.addView(mBottomBar.getRoot(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}


	private void initBottomBarListioner()
	{
		mCheckListioner_share = new CheckListioner() {
			@Override
			public void onChecked() {
				try {
					// Nothing is shared without a file or with an empty path; otherwise a one-item
					// list holding the full path goes to ShareUtil.shareOne with an empty string
					// and null as the other arguments.
					if(fileOjb == null || TextUtils.isEmpty(fileOjb.fullPath)) return;
					List<String> list = new ArrayList<>();
					list.add(fileOjb.fullPath);
					ShareUtil.shareOne(the,"",null, list );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void unChecked() {

			}
		};
		// The visibility listener is left null and handed to the bottom bar as such.
		mCheckListioner_vissiable = null;
		mCheckListioner_delete = new CheckListioner() {
			@Override
			public void onChecked() {
				AlertDialog.Builder builder = new AlertDialog.Builder(the);
				builder.setMessage(LangHelp.getValueByKey(2, LangKey.photo_dialog_deleteTips));

				builder.setPositiveButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletion runs off the UI thread; the result is set and the activity
						// finished only after delFile returns.
						Thread thread = new Thread(new Runnable() {
							@Override
							public void run() {
								FileUtil.delFile(new File(fileOjb.fullPath));
								// Posting to the header view runs setResult and finish back on the
								// UI thread.
								findViewById(R.id.header).post(new Runnable() {
									@Override
									public void run() {
										// RESULT_OK reaches the caller only on this delete path;
										// leaving by the back button keeps the default canceled
										// result.
										setResult(RESULT_OK);
										finish();
									}
								});
							}
						});
						thread.start();
					}
				});

				// The No button closes the dialog without any other action.
				builder.setNegativeButton(LangHelp.getValueByKey(2, LangKey.photo_dialog_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				builder.create().show();
			}

			@Override
			public void unChecked() {

			}
		};
	}

}
