/*
 * Enum that maps an integer page value to a title resource and a fragment class, so a caller can
 * pass a plain int and get back which screen to show. getPageByValue turns the int back into a
 * constant by scanning every constant. The setters change fields on enum constants, which are
 * single shared instances, so any change is seen by every later caller for the rest of the
 * process.
 */
package com.velnora.teacher.app.model;

import com.velnora.teacher.app.R;
import com.velnora.teacher.app.module.comment.LocalVideoFragment;
import com.velnora.teacher.app.module.comment.WaitReciteFragment;
import com.velnora.teacher.app.module.comment.record.ChooseGradeFragment;
import com.velnora.teacher.app.module.home.topics.CourseFeedbackFragment;
import com.velnora.teacher.app.module.personal.UserMessageDetailFragment;
import com.velnora.teacher.app.module.personal.change.ChangeEducationFragment;
import com.velnora.teacher.app.module.personal.change.ChangeIntroFragment;
import com.velnora.teacher.app.module.personal.change.ChangeProfessionalFragment;
import com.velnora.teacher.app.module.personal.change.ChangeUserCompanyFragment;
import com.velnora.teacher.app.module.personal.change.ChangeUserNameFragment;
import com.velnora.teacher.app.ui.setting.change.password.ChangePasswordFragment;
import com.velnora.teacher.app.ui.setting.change.phone.ChangePhoneFragment;
import com.velnora.teacher.app.ui.setting.change.phone.ChangePhoneFragment02;

public enum SimpleBackPage {
    /**
     * Values run 0 to 12 in declaration order with no repeats, so each value selects exactly one
     * constant here.
     */
    Change_UserName(0, R.drawable.ic_launcher, ChangeUserNameFragment.class),
    Change_Company(1, R.drawable.ic_launcher, ChangeUserCompanyFragment.class),
    Change_Professional(2, R.drawable.ic_launcher, ChangeProfessionalFragment.class),
    Change_Password(3, R.drawable.ic_launcher, ChangePasswordFragment.class),
    Change_Phone(4, R.drawable.ic_launcher, ChangePhoneFragment.class),
    Change_Phone2(5, R.drawable.ic_launcher, ChangePhoneFragment02.class),
    Change_Education(6, R.drawable.ic_launcher, ChangeEducationFragment.class),
    Change_Intro(7, R.drawable.ic_launcher, ChangeIntroFragment.class),
    CourseFeedback(8, R.drawable.ic_launcher, CourseFeedbackFragment.class),
    WaitReciteDetail(9, R.drawable.ic_launcher, WaitReciteFragment.class),
    Choose_Grade_Button(10, R.drawable.ic_launcher, ChooseGradeFragment.class),
    LocalVideoList(11, R.drawable.ic_launcher, LocalVideoFragment.class),
    MessageDetail(12, R.drawable.ic_launcher, UserMessageDetailFragment.class)
    
    ;

    /**
     * Key matched by getPageByValue; it happens to equal ordinal() for the shown constants, but
     * the lookup reads this field, not the ordinal.
     */
    private int value;
    /**
     * Holds a resource id; every shown constant passes the same drawable id here.
     */
    private int title;
    private Class<?> clz;

    SimpleBackPage(int val, int title, Class<?> clz) {
        this.value = val;
        this.title = title;
        this.clz = clz;

    }


    public int getTitle() {
        return title;
    }


    public void setTitle(int title) {
        this.title = title;
    }


    public Class<?> getClz() {
        return clz;
    }


    public void setClz(Class<?> clz) {
        this.clz = clz;
    }


    public int getValue() {
        return value;
    }


    /**
     * Changing a value changes what getPageByValue finds; if two constants share a value, the one
     * declared first wins.
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Linear scan over values(): for example 11 returns LocalVideoList, while any value not held
     * by a constant, such as -1 or 13, returns null, so callers must check for null.
     */
    public static SimpleBackPage getPageByValue(int val) {
        for (SimpleBackPage type : values()) {
            if (type.getValue() == val) {
                return type;
            }
        }
        return null;
    }
}
