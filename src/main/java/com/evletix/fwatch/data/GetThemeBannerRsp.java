package com.evletix.fwatch.data;

import com.evletix.fwatch.data.api.BaseRsp;

public class GetThemeBannerRsp extends BaseRsp {
}
