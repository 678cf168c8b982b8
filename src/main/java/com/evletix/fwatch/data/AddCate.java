package com.evletix.fwatch.data;

import java.io.Serializable;

public class AddCate implements Serializable {
}
