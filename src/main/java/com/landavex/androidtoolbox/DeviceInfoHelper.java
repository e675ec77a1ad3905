/*
 * Returns one device property chosen by the Type constant: most come straight from Build fields,
 * while the kernel release is parsed from the first line of /proc/version.
 */
package com.landavex.androidtoolbox;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoHelper {

    public enum Type {
        KERNELVERSION,SYSTEMVERSION,MODEL,FIRMWAREVERSION,BRAND
    }

    public static String getDeviceInfo(Type type){
        // Stays null when reading the kernel version fails with an IOException.
        String result = null;
        switch (type){
            case SYSTEMVERSION:
                result = Build.VERSION.RELEASE;
                break;
            case MODEL:
                result = Build.MODEL;
                break;
            case FIRMWAREVERSION:
                result = Build.DISPLAY;
                break;
            case BRAND:
                result = Build.BRAND;
                break;
            case KERNELVERSION:
                String path = "/proc/version";
                String ver = "";
                try {
                    FileReader fr = new FileReader(path);
                    BufferedReader reader = new BufferedReader(fr, 8192);
                    // Only the first line is used; for example, a line starting "Linux version
                    // 4.9.112 ..." splits so that index 2 is "4.9.112".
                    ver = reader.readLine();
                    // the third whitespace-separated token is the kernel release
                    result = ver.split("\\s+")[2];
                    reader.close();
                } catch (IOException e) {
                }
                break;
        }
        return result;
    }

}
