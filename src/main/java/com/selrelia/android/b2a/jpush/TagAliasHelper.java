/*
 * Registers the device's JPush alias and tags, reporting both through one shared callback that
 * only logs the result.
 */
package com.selrelia.android.b2a.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagAliasHelper {

		/** tag 属性或别名属性的设置回调接口  */
		private static final TagAliasCallback callback = new DefaultTagAliasCallback();
		
		 public static void setAlias(Context context,String alias){
		        // A null or empty alias is skipped, so no request is sent.
		        if(alias!=null && alias.length()>0){
		        	JPushInterface.setAlias(context, alias, callback);
		        }
		 }
		 
		 public static void setTags(Context context,String productNO){
		        // Splits on semicolons, so "A1;B2;A1" gives tags A1 and B2 in first-seen order; a
		        // null productNO throws.
		        String[] tags=productNO.split(";");
		        Set<String> tagSet = new LinkedHashSet<String>();
		        for (String tag : tags) {
		            tagSet.add(tag);
		        }
		        JPushInterface.setTags(context, tagSet, callback);
		}
}
