/*
 * Builds a debug menu: each TestItem becomes a row of a ListView, and tapping a row runs one
 * media, rendering, template or upload check, or opens a test screen. Most checks read
 * mSelectFilePath. The SELECT_FILE row fills that field through a system file chooser,
 * onActivityResult and getPath, and until a file is picked a fixed default path is used instead.
 * The activity also owns one AudioRecorder, which its row toggles and onDestroy stops, and on
 * destroy it reports how many whole seconds it stayed open.
 */
package com.sydalix.qoocam.ui.view.activity.test;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.sydalix.common.AppConstant;
import com.sydalix.common.util.LogU;
import com.sydalix.common.util.NetworkUtil;
import com.sydalix.meidacore.audio.AudioRecorder;
import com.sydalix.meidacore.ffmpeg.KeyFrameExtractor;
import com.sydalix.meidacore.parser.filename.FileNameParser;
import com.sydalix.meidacore.util.MetadataUtil;
import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.media.Media;
import com.sydalix.qoocam.model.media.manage.FileManager;
import com.sydalix.qoocam.model.template.TemplateManager;
import com.sydalix.qoocam.model.template.TemplateSampleManager;
import com.sydalix.qoocam.model.template.VideoTemplate;
import com.sydalix.qoocam.model.test.ModuleTest;
import com.sydalix.qoocam.model.util.FillingPointUtil;
import com.sydalix.qoocam.ui.view.activity.edit.Edit360VideoActivity;
import com.sydalix.qoocam.ui.view.activity.edit.LoadTemplateActivity;
import com.sydalix.qoocam.ui.view.activity.player.OriginPlayerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {
    private final String TAG = MainActivity.class.getSimpleName();

    ListView mListView;

    public static final int REQUEST_CODE_LOC = 0;
    private static final int REQUEST_CODE_PICK = 1;
    /**
     * Path of the file picked in the chooser; null until a pick succeeds, and set back to null
     * when getPath cannot resolve the picked Uri.
     */
    private String mSelectFilePath = null;
    /**
     * Start time in milliseconds, set in onCreate and read in onDestroy to compute the stay
     * duration.
     */
    private long mLastTime = 0;


    /**
     * Row labels in TestItem declaration order, so a row's position matches its item's id.
     */
    List<String> mListContent = new ArrayList<>();
    /**
     * Created with the activity, so every tap of the audio row and onDestroy all work on the same
     * recorder.
     */
    AudioRecorder audioRecorder = new AudioRecorder();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mListView = findViewById(R.id.test_listview);

        // The labels must be filled before the adapter is built on this list.
        initListValue();
        displayItems(mListContent);

        mLastTime = System.currentTimeMillis();
    }

    /**
     * Appends one label per TestItem in values() order, so row i holds the item whose id is i.
     */
    private void initListValue() {
        for(TestItem item : TestItem.values() ) {
            mListContent.add(item.shortDescription);
        }
    }

    /**
     * Binds the labels to a plain one-line adapter and installs the listener that picks a test by
     * row position.
     */
    private void displayItems(List<String> listData) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, listData);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LogU.i("onItemClick "+position + " id "+id);
                String fileForTest = null;
                // A picked file wins; otherwise the fixed default path below is passed to the
                // tests that take a file.
                if(mSelectFilePath != null) {
                    fileForTest = mSelectFilePath;
                } else {
                    fileForTest = "/storage/emulated/0/Kandao/QooCam/Download/QS447135603/Q360_20200130_211223_000000.MOV";
                }
                // position is compared with TestItem ids, which only works while ids equal
                // declaration order; reordering the enum without renumbering sends taps to the
                // wrong test.
                if(position == TestItem.SELECT_FILE.id) {
                    // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE asks for a file
                    // that can be opened as a stream; the answer arrives in onActivityResult under
                    // REQUEST_CODE_PICK.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    try {
                        startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),
                                REQUEST_CODE_PICK);
                    } catch (android.content.ActivityNotFoundException ex) {
                        // Reached when startActivityForResult finds no app that can handle the
                        // chooser intent.
                        Toast.makeText(MainActivity.this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();

                    }
                } else if(position == TestItem.TEST_KEYFRAME.id) {
                    // Opens the file, grabs one frame, releases the extractor and then recycles
                    // the bitmap at once, so this only exercises extraction.
                    KeyFrameExtractor keyFrameExtractor = new KeyFrameExtractor();
                    keyFrameExtractor.init(fileForTest);

                    Bitmap bitmap = keyFrameExtractor.getFrameAt(10);
                    keyFrameExtractor.release();
                    if(bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } else if(position == TestItem.GET_LENS_PARAM.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.translateLogo();
                } else if(position == TestItem.PANORAMA.id) {
                    // Parses a fixed sample name, not the selected file.
                    FileNameParser.parser("Q360_20181017_113119_00000T.MOV");
                } else if(position == TestItem.NATIVE_DECODER.id) {
                    Intent intent = new Intent(MainActivity.this, TestPlayerActivity.class);
                    intent.putExtra("video_path", fileForTest);
                    startActivity(intent);
                } else if(position == TestItem.TEST_PLAYER.id) {
                    Intent intent = new Intent(MainActivity.this, OriginPlayerActivity.class);
                    startActivity(intent);
                } else if(position == TestItem.COMBINE_VIDEO.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.testMediaTranscoder(MainActivity.this);
                } else if(position == TestItem.STITCH_TEST.id) {
                    Intent intent = new Intent(MainActivity.this, TestStitchRenderActivity.class);
                    intent.putExtra("video_path", fileForTest);
                    startActivity(intent);
                } else if(position == TestItem.GL_TEST.id) {
                    Intent intent = new Intent(MainActivity.this, GLTestActivity.class);
                    startActivity(intent);
                }  else if(position == TestItem.UI_TEST.id) {
                    Intent intent = new Intent(MainActivity.this, Edit360VideoActivity.class);
                    startActivity(intent);
                } else if(position == TestItem.TEMPLATE_TEST.id) {
                    // The selected media and the template under key 0 are stored in the
                    // TemplateSampleManager singleton before the activity starts; the cast throws
                    // ClassCastException if that entry is not a VideoTemplate.
                    Intent intent = new Intent(MainActivity.this, LoadTemplateActivity.class);

                    Media media = FileManager.getInstance().fileToMedia(new File(fileForTest));
                    TemplateSampleManager.getInstance().setCurSelectMedia(media);
                    VideoTemplate videoTemplate = (VideoTemplate) TemplateManager.getInstance().getTemplateMap().get(0);
                    TemplateSampleManager.getInstance().setCurSelectVideoTemplate(videoTemplate);

                    startActivity(intent);
                } else if(position == TestItem.INJECT_METADATA.id) {
                    // Reads and writes fixed files in the private cache folder, not the selected
                    // file.
                    String srcPath = AppConstant.ROOT_DIR_QOOCAM_CACHE_PRIVATE+"/Q360_20180821_105357_1551341765779_60Mbps.mp4";
                    String dstPath = AppConstant.ROOT_DIR_QOOCAM_CACHE_PRIVATE+"/post.mp4";
                    MetadataUtil.writeVideo(srcPath, dstPath, false,0);
                } else if(position == TestItem.TEMPLATE_FILE_EDIT.id) {
                    // Passes a fixed mask.png path from the private test folder to the upload
                    // check.
                    String file = AppConstant.ROOT_DIR_QOOCAM_TEST_PRIVATE + "/mask.png";
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.okGoUploadFile(file);
                } else if(position == TestItem.AUDIO_RECORD_TEST.id) {
                    // Acts as a toggle: a tap while recording stops it, otherwise it starts a
                    // recording.
                    if(audioRecorder != null) {
                        if(audioRecorder.isWorking()) {
                            audioRecorder.stopAudio();
                        } else {
                            audioRecorder.startAudio();
                        }
                    }

                } else if(position == TestItem.MP4_EXTRACTOR_TEST.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.testMp4Extractor(fileForTest);
                } else if(position == TestItem.SOUNDTOUCH_TEST.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.testSoundTouch(fileForTest);
                } else if(position == TestItem.KDBOX_TEST.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.testKdBox();

                } else if(position == TestItem.KDREADVAR_TEST.id) {
                    ModuleTest moduleTest = new ModuleTest();
                    moduleTest.testReadKdVar();
                } else if(position == TestItem.READ_EXIF_TEST.id) {
                    NetworkUtil.isNetworkAvailable(getApplicationContext());
                } else if(position == TestItem.TEST_TIMELINE.id) {
                    Intent intent = new Intent(MainActivity.this, TestTimelineActivity.class);
                    startActivity(intent);
                }
            }
        });
    }



    @Override
    protected void onDestroy() {
        // Elapsed milliseconds divided by 1000 and truncated, e.g. 125,900 ms gives 125 seconds.
        Integer time = (int) ((System.currentTimeMillis() - mLastTime) / 1000);
        FillingPointUtil.addStayPoint("template_detail_apply", time);

        // Stops a recording the user left running, so it is not left going after the activity
        // ends.
        if(audioRecorder != null && audioRecorder.isWorking()) {
            audioRecorder.stopAudio();
        }

        super.onDestroy();
    }


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Get the Uri of the selected file
        if(requestCode == 1) { //REQUEST_CODE_PICK
            // Only a successful pick is handled, and data is read only in that case, so a
            // cancelled pick keeps the previous selection.
            if(resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // getPath can return null, which clears any previous selection and brings back the
                // default test file.
                String fileStr = getPath(this, uri);
                LogU.i(" result file path " + fileStr);
                mSelectFilePath = fileStr;
            }
        }
    }

    /**
     * Menu entries. shortDescription is the row label, and id is the row position it is matched
     * against; ids run 0 to 20 with no gaps.
     */
    enum TestItem {
        SELECT_FILE(0, "select a file"),
        TEST_KEYFRAME(1, "test key frame"),
        TEST_PLAYER(2, "player test"),
        GET_LENS_PARAM(3, "get lens param"),
        PANORAMA(4, "Media list test"),
        GVR(5, "GVR test"),
        NATIVE_DECODER(6, "native decoder test"),
        COMBINE_VIDEO(7, "combine videos"),
        STITCH_TEST(8, "test StitchRender"),
        GL_TEST(9, "gl test"),
        UI_TEST(10, " test some UI widget"),
        TEMPLATE_TEST(11, " test template edit"),
        INJECT_METADATA(12, " inject metadata test"),
        TEMPLATE_FILE_EDIT(13, " template file edit"),
        AUDIO_RECORD_TEST(14, "audio record test"),
        MP4_EXTRACTOR_TEST(15, "Mp4Extractor test"),
        SOUNDTOUCH_TEST(16, "soudtouch test"),
        KDBOX_TEST(17, "kd box test"),
        KDREADVAR_TEST(18, "read kdVar box test"),
        READ_EXIF_TEST(19, "read exif data test"),
        TEST_TIMELINE(20, "test timeline")
        ;

        TestItem(int id, String shortDescription) {
            this.id = id;
            this.shortDescription = shortDescription;
        }

        private int id;
        private String shortDescription;
    }

    public enum FUNCTION {
        OPTFLOW,
        EDIT_IMAGE,
        EDIT_3DIMAGE,
        PARAM_FROM_BINARY,
    }

    /*
     * Gets the file path of the given Uri.
     */
    public static String getPath(Context context, Uri uri) {
        // A content Uri is resolved by querying its _data column, a file Uri carries the path
        // directly, and any other scheme gives null.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                // If the query returns null, getColumnIndexOrThrow raises NullPointerException,
                // which the catch turns into a null result, just as it does for a missing column.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // An empty cursor skips the return and falls through to null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                // Closes the cursor on every path, including the early return inside try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogU.i("onResume");
    }

    /**
     * Simulates a tap on row index by building that row's view from the adapter and calling
     * performItemClick, which runs the same listener as a real tap.
     */
    private void clickItemAt(int index) {
        mListView.performItemClick(
                mListView.getAdapter().getView(index, null, null),
                index,
                mListView.getAdapter().getItemId(index));
    }
    @Override
    protected void onPause() {
        super.onPause();
    }


}
