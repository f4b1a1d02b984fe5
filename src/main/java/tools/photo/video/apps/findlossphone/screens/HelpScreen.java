/*
 * Shows a help page of ten collapsible answers. onCreate inflates the layout and caches the ten
 * toggle icons. Each showhideQ method then reads the current visibility of one answer view and
 * flips it, swapping its icon between a close image when open and a plus image when closed. No
 * field records which answers are open: the visibility of each answer view is the only state, so
 * every toggle reads it back from the view hierarchy.
 */
package tools.photo.video.apps.findlossphone.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import tools.photo.video.apps.findlossphone.R;

public class HelpScreen extends AppCompatActivity {

    ScrollView scrollView;
    /**
     * Toggle icons, one per answer, each changed only by its own showhide method; the seventh is
     * bound to the resource id showQuestionSeaven as spelled there.
     */
    ImageView showQuestionOne, showQuestionTwo, showQuestionThree, showQuestionFour, showQuestionFive, showQuestionSix, showQuestionSeven, showQuestionEight, showQuestionNine, showQuestionTen;
    private String InstaTag = "";

    /**
     * Caches the icon views once, while the answer views are looked up again inside every toggle.
     * It must run after setContentView: before the layout is inflated, findViewById returns null
     * and the first toggle would throw a NullPointerException at setImageResource.
     */
    private void initViews() {

        scrollView = findViewById(R.id.scrollView);
        showQuestionOne = findViewById(R.id.showQuestionOne);
        showQuestionTwo = findViewById(R.id.showQuestionTwo);
        showQuestionThree = findViewById(R.id.showQuestionThree);
        showQuestionFour = findViewById(R.id.showQuestionFour);
        showQuestionFive = findViewById(R.id.showQuestionFive);
        showQuestionSix = findViewById(R.id.showQuestionSix);
        showQuestionSeven = findViewById(R.id.showQuestionSeaven);
        showQuestionEight = findViewById(R.id.showQuestionEight);
        showQuestionNine = findViewById(R.id.showQuestionNine);
        showQuestionTen = findViewById(R.id.showQuestionTen);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_screen);

        initViews();

    }


    /**
     * Toggles the first answer; the View argument is not read, so any caller can pass any view.
     * Starting from GONE, one call shows the answer with the close icon, and a second call hides
     * it again with the plus icon.
     */
    public void showhideQ1(View view) {

        // Only GONE counts as closed; an answer that is VISIBLE or INVISIBLE falls to the else
        // branch and is collapsed to GONE.
        if (findViewById(R.id.questionOne).getVisibility() == View.GONE) {
            showQuestionOne.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionOne).setVisibility(View.VISIBLE);

        } else {
            showQuestionOne.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionOne).setVisibility(View.GONE);

        }


    }

    /**
     * Same pattern for the tenth answer, pairing questionTen with showQuestionTen; its place in
     * the source has no effect on behaviour.
     */
    public void showhideQ10(View view) {

        if (findViewById(R.id.questionTen).getVisibility() == View.GONE) {
            showQuestionTen.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionTen).setVisibility(View.VISIBLE);

        } else {
            showQuestionTen.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionTen).setVisibility(View.GONE);

        }


    }

    public void showhideQ2(View view) {

        if (findViewById(R.id.questionTwo).getVisibility() == View.GONE) {
            showQuestionTwo.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionTwo).setVisibility(View.VISIBLE);

        } else {
            showQuestionTwo.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionTwo).setVisibility(View.GONE);

        }
    }

    public void showhideQ3(View view) {

        if (findViewById(R.id.questionThree).getVisibility() == View.GONE) {
            showQuestionThree.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionThree).setVisibility(View.VISIBLE);

        } else {
            showQuestionThree.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionThree).setVisibility(View.GONE);

        }
    }

    public void showhideQ4(View view) {

        if (findViewById(R.id.questionFour).getVisibility() == View.GONE) {
            showQuestionFour.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionFour).setVisibility(View.VISIBLE);

        } else {
            showQuestionFour.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionFour).setVisibility(View.GONE);

        }
    }

    public void showhideQ5(View view) {

        if (findViewById(R.id.questionFive).getVisibility() == View.GONE) {
            showQuestionFive.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionFive).setVisibility(View.VISIBLE);

        } else {
            showQuestionFive.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionFive).setVisibility(View.GONE);

        }
    }

    public void showhideQ6(View view) {

        if (findViewById(R.id.questionSix).getVisibility() == View.GONE) {
            showQuestionSix.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionSix).setVisibility(View.VISIBLE);

        } else {
            showQuestionSix.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionSix).setVisibility(View.GONE);

        }
    }

    public void showhideQ7(View view) {

        // Reads questionSeven but sets the icon cached from showQuestionSeaven, so both ids must
        // resolve in the inflated layout or this call fails on null.
        if (findViewById(R.id.questionSeven).getVisibility() == View.GONE) {
            showQuestionSeven.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionSeven).setVisibility(View.VISIBLE);

        } else {
            showQuestionSeven.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionSeven).setVisibility(View.GONE);

        }
    }

    public void showhideQ8(View view) {

        if (findViewById(R.id.questionEight).getVisibility() == View.GONE) {
            showQuestionEight.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionEight).setVisibility(View.VISIBLE);

        } else {
            showQuestionEight.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionEight).setVisibility(View.GONE);

        }
    }

    public void showhideQ9(View view) {

        // Uses the lowercase id questionnine as it stands, together with the icon cached from
        // showQuestionNine.
        if (findViewById(R.id.questionnine).getVisibility() == View.GONE) {
            showQuestionNine.setImageResource(R.drawable.ic_close_black_24dp);
            findViewById(R.id.questionnine).setVisibility(View.VISIBLE);

        } else {
            showQuestionNine.setImageResource(R.drawable.ic_plus);
            findViewById(R.id.questionnine).setVisibility(View.GONE);

        }
    }


}
