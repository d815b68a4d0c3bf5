/*
 * A list footer that inflates its layout into itself and keeps its progress bar and text view. It
 * also stores an integer status that callers set and read back, though nothing in the class reacts
 * to it.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.lockeryqnn.R;

public class FooterView extends LinearLayout
{
    private ProgressBar progressBar;

    private TextView footerText;
    
    private int   status;
    
    private Context  context;

    public FooterView(Context context)
    {
        super(context);
        this.context =  context ;
        initView();
    }
    
    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's views its children, which is why the
        // findViewById calls below find them.
        inflater.inflate( R.layout.view_listview_footer, this,true);
        progressBar = (ProgressBar)findViewById(R.id.footer_loading);
        footerText = (TextView)findViewById(R.id.footview_text);
    }
    
    public void setStatus(int status)
    {
        this.status = status;
    }
    
    public int getStatus()
    {
        return this.status;
    }
  

}
