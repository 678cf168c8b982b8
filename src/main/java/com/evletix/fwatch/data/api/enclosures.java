package com.evletix.fwatch.data.api;

import java.io.Serializable;

public class enclosures implements Serializable {
}
