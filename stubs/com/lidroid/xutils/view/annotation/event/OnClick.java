/* Stand-in for xUtils' @OnClick annotation (com.lidroid.xutils): the ids of the views whose clicks
   ViewUtils.inject hands to a method taking a View. */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();
}
