/*
 * Runtime annotation on AdSdk constants, read by reflection in AdSdk.initConfig. isNeedInit and
 * both cache-validity values are required; the four prereq-enable values default to 0.
 */
package com.alnorix.reader.base.ad.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdSdkConfig {

    boolean isNeedInit();

    long readRewardVideoCacheValidityT();

    long readRewardVideoCacheValidityC();

    int readFeedsPrereqEnableT() default 0;

    int readInterstitialPrereqEnableT() default 0;

    int readFeedsPrereqEnableC() default 0;

    int readInterstitialPrereqEnableC() default 0;
}
