/*
 * Builds and drives the video-editing action bar: one view holds a main row of edit buttons plus
 * trim, speed, smart-track and beauty sub-panels, and only one group is shown at a time.
 * onCreateView inflates the layout, loads the icon and text arrays, then runs initView,
 * setListener and initData in that order, because the listeners and data setup need the views
 * found first. Clicks are turned into integer button ids and sent to a single ButtonClickEvent
 * listener. The host pushes state back through public setters for icons, speed, trim time, beauty
 * strengths and the play state. The current sub-panel is kept in mCurUIMode and changed only by
 * showChildUIById.
 */
package com.sydalix.qoocam.ui.view.fragment;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sydalix.base.KdBaseApp;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.configure.GlobalSetting;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.ui.view.adapter.ListStringSelectAdapter;
import com.sydalix.qoocam.ui.view.customview.VerticalImageTextView;

public class EditVideoActionBarFragment extends Fragment {

	/**
	 * Sub-panel ids accepted by showChildUIById and stored in mCurUIMode; other values are stored
	 * but change no visibility.
	 */
	public static final int EDIT_VIDEO_UI_MODE = 0;
	public static final int VIDEO_TIRM_UI_MODE = 1;
	public static final int SPEED_UI_MODE = 2;
	public static final int SMART_TRACK_UI_MODE = 3;
    public static final int TRANSITION_UI_MODE = 4;
    public static final int BEAUTY_UI_MODE = 5;

    /**
     * Ids passed as the first argument of ButtonClickEvent.onButtonClick so that one callback can
     * tell all the buttons apart.
     */
    public static final int PLAY_BUTTON_ID = 0;
    public static final int KEY_POINT_BUTTON_ID = 1;
    public static final int PROJECTION_BUTTON_ID = 2;
    public static final int RESOLUTION_BUTTON_ID = 3;
    public static final int SMARTRACK_BUTTON_ID = 4;
    public static final int SPEED_BUTTON_ID = 5;
    public static final int TRIM_BUTTON_ID = 6;
    public static final int TRIM_START_BUTTON_ID = 7;
    public static final int TRIM_END_BUTTON_ID = 8;
	public static final int TRIM_BACK_BUTTON_ID = 9;
	public static final int SMART_TRACT_BACK_BUTTON_ID = 10;
    public static final int REMOVE_VIDEO_BUTTON_ID = 11;
    public static final int SPEED_BACK_BUTTON_ID = 12;
    public static final int FILTER_BUTTON_ID = 13;
	public static final int SELECT_MUSIC_ID = 14;
	public static final int SELECT_BEAUTY_ID = 15;
	public static final int SPECIAL_EFFECT_ID = 16;
	public static final int CONVERGENCE_BUTTON_ID = 17 ;
	public static final int FOV_BUTTON_ID = 18 ;

	/**
	 * Single receiver of every click; each listener checks it for null, so clicks before
	 * setButtonClickEvent are dropped silently.
	 */
	private ButtonClickEvent mBtnClickEvent;
	private View mVideoEditSetUI = null;
	
	private ImageButton mBtnPlay = null;
	private VerticalImageTextView mBtnKeyPoint = null;
    private VerticalImageTextView mBtnProjection = null;
    private VerticalImageTextView mBtnResolution = null;
    private VerticalImageTextView mBtnTrim = null;
    private VerticalImageTextView mBtnSmartrack = null;
    private VerticalImageTextView mBtnSpeed = null;
	private VerticalImageTextView mBtnFilter = null;
	private VerticalImageTextView mBtnSpecialEffect = null ;
	private VerticalImageTextView mBtnRemoveVideo = null;
	private VerticalImageTextView mBtnMusic = null;
	private VerticalImageTextView mBtnBeauty = null;
	private VerticalImageTextView btnFovAngle = null ;


    public TypedArray mResRatioIconArray = null;
    private View mTrimUI = null;
    private Button mBtnTrimStart = null;
    private Button mBtnTrimEnd = null;
    private TextView mTrimedTime = null;
    private ImageButton mImgBtnTrimBack = null;
    private View mSmarTrackUI = null;
	private ImageButton mImgBtnSmarTrackBack = null;
    private VerticalImageTextView mImgSmarTrack = null;
    public  TypedArray mProjectionIconArray = null;
	private View mSpeedSetView = null;
	private View mBeautySettingView = null;
	private VerticalImageTextView mBtnConvergenceControl ;
    
    private GridView mSpeedGridView = null;
    private ImageButton mSpeedBack = null;
    private ListStringSelectAdapter mSpeedAdapter = null;
    /**
     * Selection flags mirrored from setEditSetIconSelectState; click handlers send these values as
     * the state before the click, and this class does not flip them itself.
     */
    private boolean mSpeedIconSelected = false;
	private boolean mSmartTrackIconSelected = false;
	private boolean mKeyPointIconSeleced = false ;
    /**
     * Defaults to true, so the key-point and smart-track buttons stay visible unless
     * setVideoType(false) is called before the view is created.
     */
    private boolean mIs360Video = true;
    /**
     * Cached so a trim time set before onCreateView is still shown when initData runs.
     */
    private String mStrTrimedTime = "";
    private BeautySettingFragment mBeautySettingFragment = null;

    public TypedArray fovIcon;
    public TypedArray fovText;

    /**
     * Beauty strengths kept here so that a BeautySettingFragment created later, or shown again,
     * starts from the last values.
     */
    private int mWhitening = 0;
	private int mMicrodermabrasion = 0;
	/**
	 * Whole-number speeds matched by setCurSpeed; the position of a match becomes the speed grid
	 * selection, e.g. speed 8 matches position 4.
	 */
	private int[] mlistSpeed = new int[]{
	        1, 2, 4, 6, 8, 16, 32 };

    /**
     * Host callback contract: button clicks with an id and a selection flag, speed grid picks by
     * position, beauty slider values, and the smart-track start/stop action.
     */
    public interface ButtonClickEvent {
    	void onButtonClick(int buttonID, boolean selected);
    	void onSpeedIndex(int iIndex);
    	void onAdjustWhiteningStrength(int value);
    	void onAdjustMicrodermabrasionStrength(int value);
    	void onTransitionSelected(int index);
		void onSmartTrackAction();
	}
    
    /**
     * Starts at EDIT_VIDEO_UI_MODE (0), the main button row.
     */
    private int mCurUIMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Releases the typed arrays taken in onCreateView; any that were never loaded are null and
        // skipped.
        for (TypedArray array : new TypedArray[]{mProjectionIconArray, mResRatioIconArray, fovIcon, fovText}) {
            if (array != null) {
                array.recycle();
            }
        }
        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_edit_action_bar,
        		container, false);
        // The arrays must be loaded before initView, because initView may call setRatioIcon, which
        // reads mResRatioIconArray.
        mProjectionIconArray = getResources().obtainTypedArray(R.array.projection_array);
        mResRatioIconArray = getResources().obtainTypedArray(R.array.resolution_ratio_array);


		fovIcon = getResources().obtainTypedArray(R.array.fov_array_picture);
		fovText = getResources().obtainTypedArray(R.array.fov_array);
        initView(view);
    	setListener();
        initData();
        return view;
    }

    
    public void setButtonClickEvent(ButtonClickEvent event) {
    	mBtnClickEvent = event;
    }

    /**
     * Only stores the flag; it is applied in initData, so it has effect only if called before
     * onCreateView.
     */
    public void setVideoType(boolean is360Video) {
        mIs360Video = is360Video;
    }

    /**
     * Looks up every child view, then adjusts button visibility from the selected media and global
     * settings.
     */
    private void initView(View view) {
    	mVideoEditSetUI = view.findViewById(R.id.video_edit_set);
    	mBtnPlay = (ImageButton) view.findViewById(R.id.btn_edit_play);
    	mBtnKeyPoint = (VerticalImageTextView) view.findViewById(R.id.btn_keypoint);
        mBtnProjection = (VerticalImageTextView) view.findViewById(R.id.btn_projection);
        mBtnResolution = (VerticalImageTextView) view.findViewById(R.id.btn_resolution_ratio);
        mBtnTrim = (VerticalImageTextView) view.findViewById(R.id.btn_trim);
        mBtnFilter = (VerticalImageTextView) view.findViewById(R.id.btn_filter);
		mBtnSpecialEffect = (VerticalImageTextView) view.findViewById(R.id.btn_special_effect);
		mBtnConvergenceControl = (VerticalImageTextView) view.findViewById(R.id.btn_convergence_control);
        mBtnSmartrack = (VerticalImageTextView) view.findViewById(R.id.btn_smartrack);
        mBtnSpeed = (VerticalImageTextView) view.findViewById(R.id.btn_speed);
        mBtnRemoveVideo = (VerticalImageTextView) view.findViewById(R.id.btn_delete_video);
        mSpeedBack = (ImageButton) view.findViewById(R.id.btn_speed_back);
		mBtnMusic = (VerticalImageTextView) view.findViewById(R.id.btn_music);
		mBtnBeauty = (VerticalImageTextView) view.findViewById(R.id.btn_beauty);
        mTrimUI = view.findViewById(R.id.line_control_trim);
        mBtnTrimStart = (Button) view.findViewById(R.id.btn_trim_start);
        mBtnTrimEnd = (Button) view.findViewById(R.id.btn_trim_end);
        mTrimedTime = (TextView) view.findViewById(R.id.text_trimed_time);
        mImgBtnTrimBack = (ImageButton) view.findViewById(R.id.btn_trim_back);
        mSpeedGridView = (GridView) view.findViewById(R.id.speed_set);
        mSpeedSetView = view.findViewById(R.id.layout_speed_set);    
		mBeautySettingView = (View) view.findViewById(R.id.layout_beauty_set);
        mSmarTrackUI = view.findViewById(R.id.layout_smart_tract_set);
		mImgBtnSmarTrackBack =(ImageButton)view.findViewById(R.id.btn_smart_track_back);
		mImgSmarTrack =(VerticalImageTextView)view.findViewById(R.id.btn_smart_track);

        btnFovAngle = (VerticalImageTextView) view.findViewById(R.id.btn_fov_angle) ;

		// The branches below run in order on the same buttons, so a later matching branch can
		// override an earlier one; a single-lens media, for example, hides projection and
		// resolution whatever the warping branch did.
		Media media = GlobalSetting.getInstance().getCurSelectedMedia();
        // Panoramic audio hides the music button; otherwise it is shown explicitly, so the layout
        // default does not decide it.
        if (GlobalSetting.getInstance().isPanoramicAudio()) {
            mBtnMusic.setVisibility(View.GONE);
        } else {
            mBtnMusic.setVisibility(View.VISIBLE);
        }

		// Media whose warping equals this exact string lose the key-point, projection, resolution,
		// smart-track, beauty and speed buttons and gain the special-effect and convergence
		// buttons.
		if(media!=null && "_90x90_flat_lr".equals(media.getWarping()) ){
		    mBtnKeyPoint.setVisibility(View.GONE);
		    mBtnProjection.setVisibility(View.GONE);
		    mBtnResolution.setVisibility(View.GONE);
		    mBtnSmartrack.setVisibility(View.GONE);
		    mBtnBeauty.setVisibility(View.GONE);
		    mBtnSpeed.setVisibility(View.GONE);
	        mBtnSpecialEffect.setVisibility(View.VISIBLE);
		    mBtnConvergenceControl.setVisibility(View.VISIBLE);
		}
		// Single-lens media show the FOV button and lock the resolution button to array entry 3
		// with clicks disabled.
		if(media!=null && media.isSingleLenEye()){
            btnFovAngle.setVisibility(View.VISIBLE);
            mBtnKeyPoint.setVisibility(View.GONE);
            mBtnSmartrack.setVisibility(View.GONE);
            mBtnProjection.setVisibility(View.GONE);
            mBtnResolution.setVisibility(View.GONE);
            setRatioIcon(3);
            mBtnResolution.setEnabled(false);
        }
		if(media!=null && media.is3D()){
			mBtnProjection.setVisibility(View.GONE);
		}

        // setCompoundDrawables uses each drawable's own bounds, so the bounds are set from the
        // minimum size first; without them the top icons would have empty bounds.
        if (!KdBaseApp.isSweepea) {
            Drawable topDraw = getResources().getDrawable(R.drawable.selector_btn_trim_start_swp);
            topDraw.setBounds(0, 0, topDraw.getMinimumWidth(), topDraw.getMinimumHeight());

            Drawable bottomDraw = getResources().getDrawable(R.drawable.selector_btn_trim_end_swp);
            bottomDraw.setBounds(0, 0, bottomDraw.getMinimumWidth(), bottomDraw.getMinimumHeight());

            mBtnTrimStart.setCompoundDrawables(null, topDraw, null, null);
            mBtnTrimEnd.setCompoundDrawables(null, bottomDraw, null, null);
        }

    }

    /**
     * Fills the speed grid from the video_speed strings with position 0 selected, applies the 360
     * flag, and shows any cached trim time.
     */
    private void initData() {
        mSpeedAdapter = new ListStringSelectAdapter(getActivity(),
                Util.getStringArray(R.array.video_speed), true);
        mSpeedGridView.setAdapter(mSpeedAdapter);
        mSpeedAdapter.setSelectPosition(0);
        
        if (!mIs360Video) {
            mBtnKeyPoint.setVisibility(View.GONE);
            mBtnSmartrack.setVisibility(View.GONE);
        }
        mTrimedTime.setText(mStrTrimedTime);

    }
    
    /**
     * Clears only the key-point and speed highlights; resetAllEditSetting clears smart track
     * separately.
     */
    public void resetAllIcon() {
    	setEditSetIconSelectState(KEY_POINT_BUTTON_ID, false);
        setEditSetIconSelectState(SPEED_BUTTON_ID, false);
    }
    
    /**
     * Swaps a button between its selected look (shut icon, bg_read text) and its normal icon with
     * white text, and records the flag the click handler will report next; ids other than key
     * point, speed and smart track are ignored.
     */
    public void setEditSetIconSelectState(int iButtonID, boolean bSelect) {
    	switch (iButtonID) {
		case KEY_POINT_BUTTON_ID:
			if (bSelect) {
                mBtnKeyPoint.setImageSrc(R.drawable.btn_shut);
                mBtnKeyPoint.setTextColor(R.color.bg_read);
            } else {
                mBtnKeyPoint.setImageSrc(R.drawable.btn_keypoint);
                mBtnKeyPoint.setTextColor(R.color.white);
            }
			mKeyPointIconSeleced = bSelect;
			break;
		case SPEED_BUTTON_ID:
			if (bSelect) {
                mBtnSpeed.setImageSrc(R.drawable.btn_shut);
                mBtnSpeed.setTextColor(R.color.bg_read);
            } else {
                mBtnSpeed.setImageSrc(R.drawable.btn_speed);
                mBtnSpeed.setTextColor(R.color.white);
            }
            mSpeedIconSelected = bSelect;
			break;
		case SMARTRACK_BUTTON_ID:
			if (bSelect) {
				mBtnSmartrack.setImageSrc(R.drawable.btn_shut);
				mBtnSmartrack.setTextColor(R.color.bg_read);
			} else {
				mBtnSmartrack.setImageSrc(R.drawable.btn_smartrack);
				mBtnSmartrack.setTextColor(R.color.white);
			}
			mSmartTrackIconSelected = bSelect;
			break;

		default:

			break;
		}
    }
    
    /**
     * Wires every button to the shared callback; most send false as the flag, music and beauty
     * send true, and key point, smart track and speed send their stored selection flag.
     */
    private void setListener() {
    	mBtnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(PLAY_BUTTON_ID, false);
                }
			}
		});
    	
    	mBtnKeyPoint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(KEY_POINT_BUTTON_ID, mKeyPointIconSeleced);
                }
			}
		});
    	
    	mBtnProjection.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(PROJECTION_BUTTON_ID, false);
                }
			}
		});

        mBtnResolution.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mBtnClickEvent != null) {
                    mBtnClickEvent.onButtonClick(RESOLUTION_BUTTON_ID, false);
                }
            }
        });

        mBtnTrim.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(TRIM_BUTTON_ID, false);
                }
			}
		});
        
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(FILTER_BUTTON_ID, false);
                }
			}
		});
        mBtnSpecialEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBtnClickEvent!=null) mBtnClickEvent.onButtonClick(SPECIAL_EFFECT_ID,false);
            }
        });
        mBtnConvergenceControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mBtnClickEvent!=null) mBtnClickEvent.onButtonClick(CONVERGENCE_BUTTON_ID,false);
            }
        });
        
        // The trim start and end buttons are kept mutually exclusive by hand before the host is
        // told which end is being edited.
        mBtnTrimStart.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mBtnTrimStart.setSelected(true);
				mBtnTrimEnd.setSelected(false);
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(TRIM_START_BUTTON_ID,
                			false);
                }
			}
		});
        
        mBtnTrimEnd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mBtnTrimStart.setSelected(false);
				mBtnTrimEnd.setSelected(true);
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(TRIM_END_BUTTON_ID, false);
                }
			}
		});
        
        mImgBtnTrimBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(TRIM_BACK_BUTTON_ID, false);
                }
			}
		});
        
        // Opens the smart-track panel only when the button is not already selected, then reports
        // the click with the state before the click in either case.
        mBtnSmartrack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!mSmartTrackIconSelected) {
					showChildUIById(SMART_TRACK_UI_MODE);
				}
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(SMARTRACK_BUTTON_ID, mSmartTrackIconSelected);
                }
			}
		});
        
        // Same pattern as smart track: the speed panel opens only from the unselected state.
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!mSpeedIconSelected){
					showChildUIById(SPEED_UI_MODE);
				}
				
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(SPEED_BUTTON_ID, mSpeedIconSelected);
                }
			}
		});

		mBtnMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBtnClickEvent != null) {
					mBtnClickEvent.onButtonClick(SELECT_MUSIC_ID, true);
				}
			}
		});

		// Always switches to the beauty panel, which also creates or re-attaches the beauty
		// fragment, before telling the host.
		mBtnBeauty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showChildUIById(BEAUTY_UI_MODE);
				if (mBtnClickEvent != null) {
					mBtnClickEvent.onButtonClick(SELECT_BEAUTY_ID, true);
				}
			}
		});
        
        // Highlights the tapped grid cell first so the grid shows the choice even when no listener
        // is set; the host receives the grid position, not a speed value.
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				if (mSpeedAdapter != null) {
            		mSpeedAdapter.setSelectPosition(position);
            	}
				if (mBtnClickEvent != null) {
                	mBtnClickEvent.onSpeedIndex(position);
                }
			}
        });

		// Both back buttons return to the main row before notifying the host, so the panel is
		// already closed when the host reacts.
		mSpeedBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showChildUIById(EDIT_VIDEO_UI_MODE);
				if (mBtnClickEvent != null) {
					mBtnClickEvent.onButtonClick(SPEED_BACK_BUTTON_ID, false);
				}
			}

		});
        
        mImgBtnSmarTrackBack.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View arg0) {
                showChildUIById(EDIT_VIDEO_UI_MODE);
                if (mBtnClickEvent != null) {
                	mBtnClickEvent.onButtonClick(SMART_TRACT_BACK_BUTTON_ID, false);
                }
			}
		});
        
        // The start/stop button inside the smart-track panel; its label is managed by
        // setSmartTrackStatus, and the host decides what the action means.
        mImgSmarTrack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (mBtnClickEvent != null) {
					mBtnClickEvent.onSmartTrackAction();
				}
			}
		});
        
        mBtnRemoveVideo.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if (mBtnClickEvent != null) {
                    mBtnClickEvent.onButtonClick(REMOVE_VIDEO_BUTTON_ID, false);
                }
            }
        });
		btnFovAngle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mBtnClickEvent != null) {
					mBtnClickEvent.onButtonClick(FOV_BUTTON_ID, false);
				}
			}
		});
    }

	/**
	 * true shows the start icon and label, false the stop pair; entering SMART_TRACK_UI_MODE
	 * always resets it to start.
	 */
	public void setSmartTrackStatus(boolean isStart) {
		if (isStart) {
			mImgSmarTrack.setImageSrc(R.drawable.btn_start);
			mImgSmarTrack.setTextID(R.string.album_tracking_label_start);
		}
		else {
			mImgSmarTrack.setImageSrc(R.drawable.btn_stop);
			mImgSmarTrack.setTextID(R.string.album_tracking_label_stop);
		}
	}
    
    /**
     * Looks up the icon in the projection array by index; getResourceId returns 0 when the index
     * has no resource. It needs the view and arrays from onCreateView.
     */
    public void setProjectionIcon(int iIconResIndex) {

			mBtnProjection.setImageSrc(mProjectionIconArray.getResourceId(iIconResIndex, 0));
    }

    public void setProjectionIconEnable(boolean bEnable){
        if (mBtnProjection!=null){
            mBtnProjection.setEnabled(bEnable);
        }
    }

	/**
	 * Index must be valid for both FOV arrays, since the icon and the label are read from parallel
	 * entries.
	 */
	public void setFov(int index){
		btnFovAngle.setImageSrc(fovIcon.getResourceId(index,0));
		btnFovAngle.setText(fovText.getString(index));
	}

	public void setRatioIcon(int iIconResIndex) {
        mBtnResolution.setImageSrc(mResRatioIconArray.getResourceId(iIconResIndex, 0));
    }
    
    /**
     * Returns the bar to its default look: no trim end selected, ratio entry 1, projection entry
     * 0, no highlighted icons, zero beauty strengths, speed position 0 and FOV entry 0. It needs
     * the view to exist, because the trim buttons and icon views are used without null checks.
     */
    public void resetAllEditSetting() {
		mBtnTrimStart.setSelected(false);
		mBtnTrimEnd.setSelected(false);

        setRatioIcon(1);
        setProjectionIcon(0);

    	resetAllIcon();
		mWhitening = 0;
		mMicrodermabrasion = 0;
		if (mBeautySettingFragment != null) {
			mBeautySettingFragment.setBeautyStrength(0, 0);
		}
		setEditSetIconSelectState(SMARTRACK_BUTTON_ID, false);
        if (mSpeedAdapter != null) {
            mSpeedAdapter.setSelectPosition(0);
        }
		setFov(0);
    }
    
    public void setCurSpeed(float curSpeed) {
        // Rounds to the nearest whole speed: 3.7 gives (3.7 + 0.5) * 10 / 10 = 4.2, cast to 4,
        // which matches position 2; 3.0 gives 3.5, cast to 3, which is not in the list.
        int iSpeed = (int) ((curSpeed + 0.5) * 10 / 10);
        // Falls back to the first entry when the speed is not in the list
        int iIndex = 0;
        for (int i = 0; i < mlistSpeed.length; i++) {
            if (iSpeed == mlistSpeed[i]) {
                iIndex = i;
                break;
            }
        }
        if (mSpeedAdapter != null) {
            mSpeedAdapter.setSelectPosition(iIndex);
        }
    }
    
    /**
     * Used to leave the speed panel from outside; in any other mode it does nothing. 0 is
     * EDIT_VIDEO_UI_MODE.
     */
    public void backSpeedUI() {
    	if (mCurUIMode == SPEED_UI_MODE) {
    		showChildUIById(0);
    	}
    }

    public int getCurUIMode() {
    	return mCurUIMode;
    }

    /**
     * The mode is recorded before the switch, so an unknown id still becomes the current mode
     * while every view stays as it was.
     */
    public void showChildUIById(int iUIID) {
        mCurUIMode = iUIID;
        switch (mCurUIMode) {
            case EDIT_VIDEO_UI_MODE:
                mVideoEditSetUI.setVisibility(View.VISIBLE);
                mTrimUI.setVisibility(View.GONE);
                mSpeedSetView.setVisibility(View.GONE);
                mSmarTrackUI.setVisibility(View.GONE);
				mBeautySettingView.setVisibility(View.GONE);
                break;
            case VIDEO_TIRM_UI_MODE:
                mVideoEditSetUI.setVisibility(View.GONE);
                mSpeedSetView.setVisibility(View.GONE);
                mTrimUI.setVisibility(View.VISIBLE);
                mSmarTrackUI.setVisibility(View.GONE);
				mBeautySettingView.setVisibility(View.GONE);

                // Entering trim mode always preselects the start end, matching the start button's
                // click behaviour.
                mBtnTrimStart.setSelected(true);
                mBtnTrimEnd.setSelected(false);
                break;
            case SPEED_UI_MODE:
                mVideoEditSetUI.setVisibility(View.GONE);
                mTrimUI.setVisibility(View.GONE);
                mSpeedSetView.setVisibility(View.VISIBLE);
                mSmarTrackUI.setVisibility(View.GONE);
				mBeautySettingView.setVisibility(View.GONE);
                break;
            case SMART_TRACK_UI_MODE:
			{
				setSmartTrackStatus(true);
				mVideoEditSetUI.setVisibility(View.GONE);
				mTrimUI.setVisibility(View.GONE);
				mSpeedSetView.setVisibility(View.GONE);
				mSmarTrackUI.setVisibility(View.VISIBLE);
				mBeautySettingView.setVisibility(View.GONE);
				break;
			}
            // Transition mode hides only the main row and the beauty panel; the trim, speed and
            // smart-track panels keep their current visibility.
            case TRANSITION_UI_MODE:
				mVideoEditSetUI.setVisibility(View.GONE);
				mBeautySettingView.setVisibility(View.GONE);
                break;
			case BEAUTY_UI_MODE:
				// The beauty container is made visible before the fragment is committed into it.
				mBeautySettingView.setVisibility(View.VISIBLE);
				mVideoEditSetUI.setVisibility(View.GONE);
				mTrimUI.setVisibility(View.GONE);
				showBeautySettingFragment();
				mSpeedSetView.setVisibility(View.GONE);
				mSmarTrackUI.setVisibility(View.GONE);
				break;
            default:
                break;
        }
    }

    /**
     * The selected state of the play button stands for the play flag; its drawable selector
     * decides what that looks like.
     */
    public void setPlayIconState(boolean bPlay) {
        mBtnPlay.setSelected(bPlay);
    }
    
    /**
     * Stores the text even before the view exists; initData shows the stored value once the view
     * is created.
     */
    public void setTrimedTime(String strTrimedTime) {
        mStrTrimedTime = strTrimedTime;
        if (mTrimedTime != null) {
            mTrimedTime.setText(strTrimedTime);
        }
    }

	/**
	 * Updates the stored strengths and pushes them to the beauty fragment only if it has already
	 * been created; otherwise they seed it when it is first shown.
	 */
	public void setBeauty(int whitening, int microdermabrasion) {
		mWhitening = whitening;
		mMicrodermabrasion = microdermabrasion;
		if (mBeautySettingFragment != null) {
			mBeautySettingFragment.setBeautyStrength(mWhitening,
					mMicrodermabrasion);
		}
	}

	/**
	 * Creates the beauty fragment once, seeds it with the stored strengths and routes its slider
	 * changes both into the fields and out to the host. Its back action returns to the main row.
	 */
	private void showBeautySettingFragment() {
		if (mBeautySettingFragment == null) {
			mBeautySettingFragment = new BeautySettingFragment();
			mBeautySettingFragment.setBeautyStrength(mWhitening,
					mMicrodermabrasion);
			mBeautySettingFragment
					.setCallBack(new BeautySettingFragment.ICallBackBeautySet() {
						@Override
						public void onAdjustWhiteningStrength(int value) {
							mWhitening = value;
							if (mBtnClickEvent != null) {
								mBtnClickEvent.onAdjustWhiteningStrength(value);
							}
						}

						@Override
						public void onAdjustMicrodermabrasionStrength(int value) {
							mMicrodermabrasion = value;
							if (mBtnClickEvent != null) {
								mBtnClickEvent
										.onAdjustMicrodermabrasionStrength(value);
							}
						}

						@Override
						public void onBeautyBack() {
							showChildUIById(EDIT_VIDEO_UI_MODE);
						}
					});
		}
		// Replaces the container content on every call, so showing the beauty panel again
		// re-attaches the same instance. commitAllowingStateLoss lets this run after the state is
		// saved, at the cost of losing the transaction if that state is later restored.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.layout_beauty_set, mBeautySettingFragment)
				.commitAllowingStateLoss();
	}
    
}
