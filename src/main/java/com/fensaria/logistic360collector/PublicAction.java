package com.fensaria.logistic360collector;

import android.content.Context;

/**
 * Printer actions object of the print setup. MainActivity only constructs it (with its context in
 * onCreate, without one before each print); no method of it is called.
 */
public class PublicAction
{
    public PublicAction()
    {
    }

    public PublicAction(Context context)
    {
    }
}
