/*
 * Lets the user write a comment and publish it through NewsService, with the target chosen by the
 * "type" extra. Type 3 sends the "nid" extra with a cid of 0; type 4 sends the "cid" extra with a
 * nid of 0. Any other type makes the publish button do nothing. A successful publish shows a toast
 * and closes the screen, while fail and complete do nothing. A text watcher turns the publish
 * button green once text is entered.
 */
package com.fenvario.shaoxingnews.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.callback.INetCallBack;
import com.fenvario.shaoxingnews.service.NewsService;
import com.fenvario.shaoxingnews.utils.UIHelper;

public class CommentActivity extends BaseActivity {

    private long cid,nid;
    private String name;
    private EditText commentContent;
    private TextView publishButton,cancelButton;
    private int type;
    private NewsService newsService;
    private Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        newsService = new NewsService(this);
        initViews();
        initListener();
    }

    @Override
    protected void initViews() {
        // getExtras returns null when the intent has no extras, and the next line would then
        // throw, so callers must always pass extras.
        bundle = getIntent().getExtras();
        // A missing "type" reads as 0, which matches neither publish branch.
        type = bundle.getInt("type");
        commentContent = (EditText) findViewById(R.id.comment_content);
        publishButton = (TextView) findViewById(R.id.publishButton);
        cancelButton = (TextView) findViewById(R.id.cancelButton);
        commentContent.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void initListener() {
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed: it is not trimmed, and empty content is not blocked
                // here.
                String content = commentContent.getText().toString();
                if (type == 3) {
                    // The id is read from the saved bundle at click time, not when the screen
                    // opens.
                    nid = bundle.getLong("nid");
                    newsService.doCommentPublish(true, nid, 0L, content, type, new INetCallBack() {
                        @Override
                        public void success(Object value) {
                            UIHelper.showToast(CommentActivity.this.mActivity, "提交成功");
                            CommentActivity.this.finish();
                        }

                        // On failure the screen stays open and shows nothing, so the user can try
                        // again.
                        @Override
                        public void fail(Object value) {
                        }

                        @Override
                        public void complete(Object value) {

                        }
                    });
                } else if (type == 4) {
                    cid = bundle.getLong("cid");
                    // Same flow as type 3, but the comment targets the cid and the nid is sent as
                    // 0.
                    newsService.doCommentPublish(true, 0L, cid, content, type, new INetCallBack() {
                        @Override
                        public void success(Object value) {
                            UIHelper.showToast(CommentActivity.this.mActivity, "提交成功");
                            CommentActivity.this.finish();
                        }

                        @Override
                        public void fail(Object value) {
                        }

                        @Override
                        public void complete(Object value) {

                        }
                    });
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything.
                CommentActivity.this.finish();
            }
        });
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 10;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Nothing sets the color back, so the button stays green even after the text is
            // deleted again.
            if (s.length() > 0) {
                publishButton.setTextColor(Color.GREEN);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

}
