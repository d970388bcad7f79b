/*
 * Splits a media file name into a product prefix, a capture timestamp, a numeric counter with an
 * optional capture-type letter, and an extension, and packs them into a FileNameInfo. It works
 * backwards from the last dot and the last underscore, so the product part may itself contain
 * underscores. A step that fails leaves its field null, or -1 for the counter, without aborting,
 * and only a null or too-short name returns null.
 */
package com.sydalix.meidacore.parser.filename;

import com.sydalix.common.util.LogU;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileNameParser {

    public static FileNameInfo parser(String fileName){
        LogU.d(" fileName " + fileName);
        if(fileName == null || fileName.length() < 26){
            LogU.e("file name invalid ");
            return null;
        }

        String product = null;
        String strDate = null;
        String description = null;
        String extension = null;

        // find end position
        int dateEnd = 0;
        int productEnd = 0;
        int descEnd = 0;
        try {
            // lastIndexOf .
            descEnd = fileName.lastIndexOf(".");
            extension = fileName.substring(descEnd+1);//jpg , mp4


            // The text between the last underscore and the last dot is the counter: in
            // CAM_yyyyMMdd_HHmmss_0012T.mp4 it is 0012T, and the extension is mp4.
            dateEnd = fileName.lastIndexOf("_");
            description = fileName.substring(dateEnd+1,descEnd);

            // The timestamp is the fixed 15 characters just before the last underscore, which is
            // the length of the yyyyMMdd_HHmmss pattern including its inner underscore; the
            // product ends one separator before it, giving CAM in the example.
            int propertyEnd = dateEnd - 15;
            strDate = fileName.substring(propertyEnd ,dateEnd);

            productEnd = propertyEnd - 1;
            product = fileName.substring(0 ,productEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogU.d(" product= " + product
                + " strDate= " + strDate
                + " description= " + description
                + " extension= " + extension);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        Date date = null;
        try {
            // If the timestamp was not extracted or does not match the pattern, the exception is
            // swallowed and date stays null.
            date = formatter.parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String lastFlag = null ;
        if(description!=null && description.length() > 0){// a trailing capital letter marks the capture type
            char lastChar = description.charAt(description.length() -1);
            LogU.d(" description last char " +lastChar);
            if(lastChar>='A' &&lastChar <= 'Z'){
                switch (lastChar){
                    case 'D':
                        lastFlag = "dng";
                        break;
                    case 'H':
                        lastFlag = "hyperlapse";
                        break;
                    case 'T':
                        lastFlag = "timelapse";
                        break;
                }
                // Any uppercase trailing letter is removed, even one outside the three cases,
                // which then leaves lastFlag null; 0012T becomes 0012.
                description = description.substring(0, description.length() - 1);
            }
        }

        int count = -1;
        try {
            // A counter that is not a plain integer leaves count at -1.
            count = Integer.parseInt(description);
        } catch (Exception e) {
            e.printStackTrace();
        }

        FileNameInfo fileNameInfo = new FileNameInfo(count, product, date,lastFlag);

        LogU.d("fileNameInfo= " + fileNameInfo);

        return fileNameInfo;
    }

}
