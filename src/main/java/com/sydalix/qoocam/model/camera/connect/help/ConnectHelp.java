/*
 * Public text fields for one help entry, plus flags for top and bottom radius.
 */
package com.sydalix.qoocam.model.camera.connect.help;

public class ConnectHelp {

    public String title;
    public String subTitle;
    public String description;
    public boolean hasTopRadius;
    public boolean hasBottomRadius;
}
