/*
 * Callback that receives a File; implementations may throw FileNotFoundException.
 */
package com.dortatia.jio.utility;

import java.io.File;
import java.io.FileNotFoundException;

public interface ActivityUploadFileInterface {

    void getUploadFile(File file) throws FileNotFoundException;
}
