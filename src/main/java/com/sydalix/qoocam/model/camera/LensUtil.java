/*
 * Finds lens calibration strings for a photo or video by scanning raw file bytes for the text of
 * SEARCH_PATTERN, and reads and writes such strings as lines of text files. getLensParams and
 * hasCalibrationParameters pick by media type between getLensFromPhoto, which scans the start of
 * the file, and getLensFromVideo, which scans its end; both pass the bytes to simpleSearch. When
 * too few strings are found, getLensParams and getLensParamsFromFile fill the caller's list from
 * stored camera parameters instead. The caller's list is cleared first and, together with the
 * returned flag, is the only output.
 */
package com.sydalix.qoocam.model.camera;

import com.sydalix.common.util.LogU;
import com.sydalix.qoocam.model.configure.GlobalSetting;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LensUtil {

    /**
     * Compared byte by byte against the file content, so the parameters must appear in the file as
     * these text characters.
     */
    private static final byte[] SEARCH_PATTERN = "4b614e44614f43406d455261".getBytes();
    /**
     * 50 * 1024 = 51200 bytes are read from the start of a photo; 8 * 1024 * 1024 = 8388608 bytes
     * from the end of a video.
     */
    private static final int PHOTO_PARAM_SEARCH_BLOCK_SIZE = 50 * 1024;
    private static final int VIDEO_PARAM_SEARCH_BLOCK_SIZE = 8 * 1024 * 1024;

    /**
     * type 1 is a photo and 0 a video; any other type, or a null path, leaves result false. A
     * found list shorter than three gets the camera's third lens entry appended once; on failure
     * three entries from the camera are added. Exceptions and Errors are logged, and the flag
     * returned is whatever result held at that point.
     */
    public static boolean getLensParams(int type, String mediaPath, List<String> paramStrList) {
        paramStrList.clear();
        boolean result = false;
        try {
            if (mediaPath != null) {
                if (type == 1) {
                    LogU.i("mediaType photo");
                    result = getLensFromPhoto(mediaPath, paramStrList);
                } else  if (type == 0) {
                    LogU.i("mediaType video");
                    result = getLensFromVideo(mediaPath, paramStrList);
                }
                LogU.d("KMP", "getLensParams: " + paramStrList);
                if (result && paramStrList.size() < 3) {
                    paramStrList.add(CameraManager.getInstance().getCamera().getLensParams(2, false));
                }
            }
            if (!result) {
                for (int i=0; i<3; i++) {
                    paramStrList.add(CameraManager.getInstance().getCamera().getLensParams(i, false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        LogU.i("getLensParams. result = "+result);
        return result;
    }

    public static boolean getLensParamsFromFile(String path, List<String> paramStrList) {
        return getLensParamsFromFile(path, paramStrList, 3);
    }

    /**
     * A directory resolves to its first file ending in 8k.txt; a path not ending in .txt is
     * replaced by lens.txt in the same folder, e.g. /a/b/clip.mp4 becomes /a/b/lens.txt. Success
     * means the file held at least lensCount lines, and a longer file is kept whole.
     */
    public static boolean getLensParamsFromFile(String path, List<String> paramStrList, int lensCount) {
        paramStrList.clear();
        boolean result = false;
        String lensPath = path;
        File sourceFile = new File(lensPath);
        // If no file in the directory ends in 8k.txt, lensPath stays the directory, opening it
        // fails inside getLensFromFile and the fallback below runs.
        if (sourceFile.exists() && sourceFile.isDirectory()) {
            if (sourceFile.listFiles() != null && sourceFile.listFiles().length > 0) {
                for (File file : sourceFile.listFiles()) {
                    if (file.getAbsolutePath().endsWith("8k.txt")) {
                        lensPath = file.getAbsolutePath();
                        break;
                    }
                }
            }
        } else {
            if (!lensPath.endsWith(".txt")) {
                int endIndex = lensPath.lastIndexOf('/');
                lensPath = lensPath.substring(0, endIndex) + "/lens.txt";
            }
        }

        paramStrList.addAll(getLensFromFile(lensPath));
        LogU.i("paramStrList size "+paramStrList.size());
        // A short file's lines are dropped, and the fallback asks Camera for indexes up to
        // lensCount. Camera returns null past its stored entries, so nulls can be added.
        if (paramStrList.size() < lensCount) {
            paramStrList.clear();
            for (int i=0; i<lensCount; i++) {
                try {
                    paramStrList.add(GlobalSetting.mCamera.getLensParams(i));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            result = true;
        }
        LogU.i("getLensParams. result = "+result);
        return result;
    }


    /**
     * Reads at most the first 51200 bytes. Two or more matches count as success, but any matches
     * found are left in result either way.
     */
    public static boolean getLensFromPhoto(String mediaPath, List<String> result) {
        try (RandomAccessFile file = new RandomAccessFile(mediaPath, "r")){
            int size = (int) (PHOTO_PARAM_SEARCH_BLOCK_SIZE< file.length() ? PHOTO_PARAM_SEARCH_BLOCK_SIZE : file.length());
            byte[] bytes = new byte[size];
            file.read(bytes);
            simpleSearch(SEARCH_PATTERN, bytes, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.size() >= 2;
    }

    /**
     * Reads the whole file when it is at most 8388608 bytes, otherwise only its last 8388608
     * bytes; a single match counts as success.
     */
    public static boolean getLensFromVideo(String mediaPath , List<String> result) {
        try(RandomAccessFile file = new RandomAccessFile(mediaPath, "r")) {
            long fileSize = file.length();
            int size = (int) (VIDEO_PARAM_SEARCH_BLOCK_SIZE < fileSize ? VIDEO_PARAM_SEARCH_BLOCK_SIZE : fileSize);
            byte[] bytes = new byte[size];
            LogU.i("dsj fileSize = "+fileSize);
            if (fileSize > VIDEO_PARAM_SEARCH_BLOCK_SIZE) {
                // search only the last block of the file
                file.seek(fileSize - VIDEO_PARAM_SEARCH_BLOCK_SIZE);
            }
            file.read(bytes);
            simpleSearch(SEARCH_PATTERN, bytes, result);
            LogU.i("dsj fileSize = "+fileSize+" result "+result.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.size() > 0;
    }

    /**
     * Deletes any existing file, then writes the string's bytes in the platform default charset;
     * returns true only if the write finished without an exception.
     */
    public static boolean saveLensToFile(String path, String lenStr) {
        boolean result = false;
        File destFile = new File(path);
        if (destFile.exists()) {
            destFile.delete();
        }

        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(lenStr.getBytes());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each line becomes one entry. A missing or unreadable file gives an empty list, or the lines
     * read before the failure, rather than an exception.
     */
    public static List<String> getLensFromFile(String path) {
        List<String> result = new ArrayList<>();
        try (InputStream instream = new FileInputStream(path)) {
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;

            while ((line = buffreader.readLine()) != null) {
                LogU.i(" path="+path+ " line= "+line);
                result.add(line);
            }
            instream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Finds each pattern occurrence and takes the text up to the following "ffffffff" marker plus two more characters,
    // starting one character before the pattern.
    private static void simpleSearch(byte[] pattern, byte[] bytes, List<String> result) {
        // i starts at 1 because each extract begins one byte before the pattern. len keeps every
        // pattern comparison inside the array, and the eight-byte marker check stays inside too
        // because the pattern is longer than eight bytes. Extracts match the shape of Camera's
        // stored strings: one leading character, the pattern text, the data, eight f characters
        // and two more.
        int i = 1, j = 0;
        int len=bytes.length-pattern.length;
        int startIndex = -1;

        while (i<len) {
            if (startIndex >= 0) {
                for (j=0; j<8;++j) {
                    if(bytes[i+j] != 'f')
                        break;
                }
                if(j >= 8) {
                    // Example: a pattern found at 100 with the marker at 300 copies bytes 99
                    // through 309, i.e. the f's at 300..307 and two trailing bytes; i then jumps
                    // to 311.
                    byte[] data = Arrays.copyOfRange(bytes, startIndex - 1, i + 10);
                    result.add(new String(data));
                    i += 11;
                    startIndex = -1;
                    continue;
                } else {
                    i++;
                }
            } else {
                for (j=0; j<pattern.length; ++j){
                    if (bytes[i+j] != pattern[j])
                        break;
                }

                if (j >= pattern.length) {
                    startIndex = i;
                    // Skips the pattern plus one more byte before looking for the marker; a
                    // pattern with no marker after it in the buffer adds nothing.
                    i += pattern.length + 1;
                    continue;
                }

                i++;
                startIndex = -1;
            }
        }
    }

    /**
     * KMP search of a text string that handles at most three matches. pSize counts every match, so
     * the loop stops after the third match whether or not each one passed the marker check.
     */
    private static void KMPSearchParams(String pat, String txt, List<String> paramStrList) {
        int M = pat.length();
        int N = txt.length();

        //表示最长[部分匹配值]，最长前缀和最长后缀长度
        int[] lps = new int[M];

        //表示模式串[子串]的起始
        int j = 0; //pattern
        int i = 0; //text

        //根据pattern子串生成lps数组
        computeLPSArray(pat, M, lps);
        int pSize = 0;
        // Start traversing the text
        while (i < N && pSize<3) {
            // 匹配，那么将两个子串的下一个字符考量
            if (pat.charAt(j) == txt.charAt(i)) {
                j++;
                i++;
            }

            //当模式匹配到落满的时候
            if (j == M) {
                pSize++;
                int paramIndex = i - j;
                // Example: for the first match the slice is "1" followed by 226 characters from
                // the match, and characters 217..224 of that combined string must be ffffffff.
                String paramStr = pSize + txt.substring(paramIndex, paramIndex + 226);
                String flag = paramStr.substring(217, 225);
                if (flag.equals("ffffffff")) {
                    paramStrList.add(paramStr);
                }
                //找到模式就移动到下一列尝试
                j = lps[j - 1];
            }

                //当文本和模式不匹配的时候
            else if (i < N && pat.charAt(j) != txt.charAt(i)) {
                //当前面的模式已经匹配过的情况下，并且已经是对应的[部分匹配值]长度
                if (j != 0)
                    j = lps[j - 1];
                    //当前面的模式一个字符都没有匹配过，指针后移一个字符
                else
                    i = i + 1;
            }
        }
    }

    //计算lps数组,j是最长前后缀的长度
    private static void computeLPSArray(String pat, int M, int[] lps) {
        //一个特殊的初始值
        int j = 0;

        //字符串的第一个字符一定下标为0处开始
        int i = 1;
        // lps[0] keeps the 0 it gets from array initialisation. Example: for aab the loop gives
        // lps = [0, 1, 0]; at b the mismatch sends j back to lps[0] = 0, and the next mismatch
        // records 0.
        while (i < M) {
            //两个子串的字符匹配
            if (pat.charAt(i) == pat.charAt(j)) {
                j++;
                lps[i] = j; //是当前模式的子串的最长[部分匹配值]
                i++;
            }

            //当两个子串中的字符不匹配的时候且j>0，那么应该更新j的指针到上一个[部分匹配值]的长度处
            else {
                if (j != 0) {
                    j = lps[j - 1];//寻找前一个最长[部分匹配值]
                }

                //当j=0的时候，就说明没有最长[部分匹配值]了
                else {
                    //标记当前i下标的最长[部分匹配值]为0
                    lps[i] = j;

                    //两个子串向下一个字符考察
                    i++;
                }
            }
        }
    }

    /**
     * Uses the same search and thresholds as getLensParams but with no fallback, so it is true
     * only when the file itself holds the strings; an exception gives false.
     */
    public static boolean hasCalibrationParameters(int type, String mediaPath) {
        boolean result = false;
        try {
            if (mediaPath != null) {
                List<String> paramStrList = new ArrayList<>();
                if (type == 1) {
                    result = getLensFromPhoto(mediaPath, paramStrList);
                } else if (type == 0) {
                    result = getLensFromVideo(mediaPath, paramStrList);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
