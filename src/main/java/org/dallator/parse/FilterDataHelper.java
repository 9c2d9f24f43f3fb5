/*
 * Parses a filter configuration into a FilterData through a native parser that returns a handle,
 * where 0 means failure. The overloads narrow down to one call that strips "assets/" from both
 * paths and calls the parser. If that call throws, it reloads the native library and retries once.
 * A nonzero handle is wrapped in a new FilterData, which then owns it.
 */
package org.dallator.parse;

import android.text.TextUtils;
import android.util.Log;

import org.dallator.core.MTFilterLibrary;

public class FilterDataHelper  extends MTFilterLibrary {

    private static native long nParserFilterData(final String resPath, final String confPath, int isEncryptMode,int isFigure);

    /**
     * The resource folder is everything before the last slash, e.g. "/data/fx/config.json" gives
     * "/data/fx". A non-empty root with no slash makes substring(0, -1) throw
     * StringIndexOutOfBoundsException. An empty or null root returns null.
     */
    public static FilterData parserFilterData(final String root) {
        return TextUtils.isEmpty(root) ? null : parserFilterData(root.substring(0, root.lastIndexOf("/")), root);
    }
    public static FilterData parserFilterData(final String resPath, final String confPath) {
       // Passes 0 for both isEncryptMode and isFigure.
       return  parserFilterData(resPath, confPath,0,0);
    }

    /**
     * @param resPath      该特效所在的文件夹路径
     * @param confPath     该特效配置文件路径
     * @return FilterData    滤镜数据，解析失败时为null
     **/
    public static FilterData parserFilterData(final String resPath, final String confPath, int isEncryptMode,int isFigure) {
        String replaceConfPath = confPath;
        String replaceResPath = resPath;
        if(!TextUtils.isEmpty(replaceConfPath)){
            // replaceAll removes every occurrence, e.g. "assets/fx/assets/a" becomes "fx/a".
            replaceConfPath = replaceConfPath.replaceAll("assets/","");
        }
        if(!TextUtils.isEmpty(replaceResPath)){
            replaceResPath = replaceResPath.replaceAll("assets/","");
        }
        long nativeLong;
        try {
            nativeLong = nParserFilterData(replaceResPath,replaceConfPath,isEncryptMode,isFigure);
        }catch (Throwable e){
            Log.e("Sample_filterGL"," nParserFilterData fail. try again!");
            loadMTFilterLibrary();
            nativeLong = nParserFilterData(replaceResPath,replaceConfPath,isEncryptMode,isFigure);
        }
        // A zero handle means parsing failed and gives null.
        return  nativeLong!=0? new FilterData(nativeLong):null;
    }
}
