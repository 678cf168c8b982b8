package com.evletix.fwatch;

import org.junit.After;
import org.junit.Before;

/** The store jobs' tests: each starts from a StoreFixture and stops what it ran. */
public abstract class StoreTestBase {
    protected StoreFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new StoreFixture();
    }

    @After
    public void tearDown() {
        fixture.close();
    }
}
