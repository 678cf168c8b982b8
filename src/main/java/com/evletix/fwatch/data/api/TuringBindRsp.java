package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class TuringBindRsp implements Serializable {
}
