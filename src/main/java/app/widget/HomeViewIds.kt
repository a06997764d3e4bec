package app.widget

import com.indemand.fotd.R

/**
 * The view ids the screens and adapters look up; each equals the R.id of the same name.
 */
object HomeViewIds {
    val about_wv_details = R.id.about_wv_details
    val add_fact_btn_submit = R.id.add_fact_btn_submit
    val add_fact_et_description = R.id.add_fact_et_description
    val blog_rv_facts = R.id.blog_rv_facts
    val bottom_dialog_btn_negative = R.id.bottom_dialog_btn_negative
    val bottom_dialog_btn_positive = R.id.bottom_dialog_btn_positive
    val bottom_dialog_iv_slide = R.id.bottom_dialog_iv_slide
    val bottom_dialog_tv_message = R.id.bottom_dialog_tv_message
    val bottom_dialog_tv_title = R.id.bottom_dialog_tv_title
    val change_pass_btn_submit = R.id.change_pass_btn_submit
    val change_pass_et_new = R.id.change_pass_et_new
    val change_pass_et_old = R.id.change_pass_et_old
    val comments_tv_no_data = R.id.comments_tv_no_data
    val details_iv_add_favourite = R.id.details_iv_add_favourite
    val details_iv_back = R.id.details_iv_back
    val details_iv_comment_fact = R.id.details_iv_comment_fact
    val details_iv_dislike = R.id.details_iv_dislike
    val details_iv_like = R.id.details_iv_like
    val details_iv_share_fact = R.id.details_iv_share_fact
    val details_iv_user = R.id.details_iv_user
    val details_ll_parent = R.id.details_ll_parent
    val details_rl_dislike = R.id.details_rl_dislike
    val details_rl_like = R.id.details_rl_like
    val details_rv_facts = R.id.details_rv_facts
    val details_tv_dislike_count = R.id.details_tv_dislike_count
    val details_tv_fact = R.id.details_tv_fact
    val details_tv_like_count = R.id.details_tv_like_count
    val details_tv_name = R.id.details_tv_name
    val details_tv_time = R.id.details_tv_time
    val email_btn = R.id.email_btn
    val email_et_email = R.id.email_et_email
    val email_tv_back = R.id.email_tv_back
    val fact_comment_submit_button = R.id.fact_comment_submit_button
    val fact_comment_text_added = R.id.fact_comment_text_added
    val fact_rv_comments = R.id.fact_rv_comments
    val favourites_rv_facts = R.id.favourites_rv_facts
    val favourites_tv_no_data = R.id.favourites_tv_no_data
    val feedback_btn_submit = R.id.feedback_btn_submit
    val feedback_et_description = R.id.feedback_et_description
    val feedback_iv_rate_1 = R.id.feedback_iv_rate_1
    val feedback_iv_rate_2 = R.id.feedback_iv_rate_2
    val feedback_iv_rate_3 = R.id.feedback_iv_rate_3
    val feedback_rv_options = R.id.feedback_rv_options
    val guest_signin_btn = R.id.guest_signin_btn
    val home_rl_blog = R.id.home_rl_blog
    val home_rl_more = R.id.home_rl_more
    val home_rl_today = R.id.home_rl_today
    val home_tv_blog = R.id.home_tv_blog
    val home_tv_more = R.id.home_tv_more
    val home_tv_today = R.id.home_tv_today
    val item_blog_btn_black = R.id.item_blog_btn_black
    val item_blog_btn_white = R.id.item_blog_btn_white
    val item_blog_iv_user = R.id.item_blog_iv_user
    val item_blog_ll_parent = R.id.item_blog_ll_parent
    val item_blog_tv_added = R.id.item_blog_tv_added
    val item_blog_tv_fact = R.id.item_blog_tv_fact
    val item_blog_tv_name = R.id.item_blog_tv_name
    val item_comment_heading = R.id.item_comment_heading
    val item_comment_text = R.id.item_comment_text
    val item_comment_tv = R.id.item_comment_tv
    val item_facts_tv = R.id.item_facts_tv
    val item_favourite_iv_delete = R.id.item_favourite_iv_delete
    val item_favourite_rl = R.id.item_favourite_rl
    val item_favourite_tv = R.id.item_favourite_tv
    val my_facts_rv_facts = R.id.my_facts_rv_facts
    val my_facts_tv_no_data = R.id.my_facts_tv_no_data
    val register_et_user_name = R.id.register_et_user_name
    val signin_btn = R.id.signin_btn
    val signin_et_email = R.id.signin_et_email
    val signin_et_password = R.id.signin_et_password
    val signin_tv_forgot_pass = R.id.signin_tv_forgot_pass
    val signin_tv_register = R.id.signin_tv_register
    val today_iv_add_favourite = R.id.today_iv_add_favourite
    val today_iv_comment_fact = R.id.today_iv_comment_fact
    val today_iv_dislike = R.id.today_iv_dislike
    val today_iv_like = R.id.today_iv_like
    val today_iv_share_fact = R.id.today_iv_share_fact
    val today_rl_dislike = R.id.today_rl_dislike
    val today_rl_like = R.id.today_rl_like
    val today_tv_dislike_count = R.id.today_tv_dislike_count
    val today_tv_fact = R.id.today_tv_fact
    val today_tv_like_count = R.id.today_tv_like_count
    val today_tv_name = R.id.today_tv_name
    val toolbar_ll_main = R.id.toolbar_ll_main
}
