package com.talrino.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class DlgActivity extends Activity
{
	/**
	 * Must be set right before this activity starts; onCreate takes it and clears it, so each
	 * handler serves exactly one creation.
	 */
	static DlgHandler pendingHandler;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Обрати внимание на необходимость очистки поля, хранящего обработчик. То есть это не замена getIntent().getExtra() и это вообще должно использоваться с большой осторожностью - большой шанс утечек памяти и подхвата старых обработчиков, если их не обнулять вовремя. Признаю - это хакерство.
        DlgHandler h=pendingHandler;
        pendingHandler=null;
        super.onCreate(savedInstanceState);
        // recreated by the system (rotation, restore): the handler served its creation already
        if (h == null) { finish(); return; }
        View pv=new TextView(this);
        setContentView(pv);
        h.onActivityCreated(this);
    }
}
