/*
 * Renders a SpikeDetail into the upper page of a PullToNextView. onCreate stores the Context.
 * onBindView then looks up and sizes every widget, wires the two comment-area click handlers and
 * calls populateData to fill the widgets from the model. setSpikeDetail only replaces the model
 * field, and refreshData re-runs populateData on the views already bound, so refreshData must come
 * after onBindView. Both click handlers read the model field when tapped, so they always open
 * comments for the current goods id.
 */
package com.norvalia.youxuan.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvalia.youxuan.R;
import com.norvalia.youxuan.adapters.ImagePagerAdapter;
import com.norvalia.youxuan.models.SpikeDetail;
import com.norvalia.youxuan.utils.ExtraUtils;
import com.norvalia.youxuan.utils.ToastUtils;
import com.norvalia.youxuan.utils.UILManager;
import com.norvalia.youxuan.views.CircleImageView;
import com.norvalia.youxuan.views.TagGroup;
import com.mingle.pulltonextlayout.PullToNextView;
import com.mingle.pulltonextlayout.model.PullToNextModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Map;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

public class SpikeDetailScrollContent extends PullToNextModel {

	public static final String TAG = SpikeDetailScrollContent.class
			.getSimpleName();
	private TagGroup tagGroup;
	private ImageView nationalFlag;
	private RatingBar ratingBar;
	private AutoScrollViewPager autoScrollPager;
	private CirclePageIndicator pageIndicator;
	private TextView contentText;
	private TextView priceText;
	private TextView marketPriceText;
	private TextView commentsText;
	private TextView supplyMethodText;
	private TextView taxationText;
	private TextView shipFeeText;
	private TextView hintText;
	private TextView commentUsername;
	private TextView commentTime;
	private TextView commentContent;
	private CircleImageView commentUserAvatar;
	private RatingBar commentRatingBar;
	private ImageView commentImage1;
	private ImageView commentImage2;
	private ImageView commentImage3;
	private ImageView commentImage4;
	private ImageView commentImage5;
	private ImageView commentImage6;
	/**
	 * Set in onCreate and needed by onBindView for display metrics and by the click handlers,
	 * which cast it to Activity; binding before onCreate would meet a null context.
	 */
	private Context context;
	private LinearLayout commentLayout;
	/**
	 * Source of every displayed value, and read again at click time for the goods id passed to the
	 * comments screen.
	 */
	private SpikeDetail spikeDetail;
	private LinearLayout commentImagesLayout;
	private LinearLayout commentImagesLayoutLine2;
	
	public SpikeDetailScrollContent(SpikeDetail spikeDetail) {
		this.spikeDetail = spikeDetail;
	}

	/**
	 * Only swaps the model; nothing on screen changes until refreshData runs.
	 */
	public void setSpikeDetail(SpikeDetail spikeDetail) {
		this.spikeDetail = spikeDetail;
	}

	@Override
	public void onCreate(Context paramContext) {
		super.onCreate(paramContext);
		this.context = paramContext;
	}

	@Override
	public int getLayoutViewId() {
		// Inflated by the pull-to-next framework as this page's view, and every id looked up in
		// onBindView must exist in it.
		return R.layout.fragment_spike_detail_up;
	}

	@Override
	public void onBindView(int position, final View view,
			PullToNextView pullToNextView) {
		
		tagGroup = (TagGroup) view.findViewById(R.id.spike_detail_taggroup);
		nationalFlag = (ImageView) view.findViewById(R.id.spike_detail_national_flag);
		ratingBar = (RatingBar) view.findViewById(R.id.spike_detail_ratingbar);
		autoScrollPager = (AutoScrollViewPager) view
				.findViewById(R.id.spike_detail_autoscrollviewpager);
		pageIndicator = (CirclePageIndicator) view
				.findViewById(R.id.spike_detail_indicator);
		contentText = (TextView) view.findViewById(R.id.spike_detail_content);
		priceText = (TextView) view.findViewById(R.id.spike_detail_price);
		marketPriceText = (TextView) view
				.findViewById(R.id.spike_detail_marketprice);
		commentsText = (TextView) view.findViewById(R.id.spike_detail_comments);
		supplyMethodText = (TextView) view
				.findViewById(R.id.spike_detail_supply_method);
		taxationText = (TextView) view.findViewById(R.id.spike_detail_taxation);
		shipFeeText = (TextView) view.findViewById(R.id.spike_detail_shipfee);
		hintText = (TextView) view.findViewById(R.id.spike_detail_hint);
		
		// The header rating is display-only and kept hidden, though populateData still sets its
		// value.
		ratingBar.setClickable(false);
		ratingBar.setVisibility(View.INVISIBLE);
		
		commentImagesLayoutLine2 = (LinearLayout) view.findViewById(R.id.goods_comments_images_layout_line2);
		// The second thumbnail row is always hidden, so at most the first four image views ever
		// show pictures.
		commentImagesLayoutLine2.setVisibility(View.GONE);
		// Four comment thumbnails share the screen width minus a fixed 78dp margin
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Example: 1080px wide at density 3.0 gives offset (int)(234 + 0.5) = 234 and a thumbnail
		// height of (1080 - 234) / 4 = 211px, with integer division dropping the .5.
		int width = display.getWidth();
		float scale = context.getResources().getDisplayMetrics().density; 
		int offset = (int) (78 * scale + 0.5f);
		commentImage1 = (ImageView) view.findViewById(R.id.goods_comments_images_1);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commentImage1.getLayoutParams();
		// Weight 1 with width 0 splits the row width equally among the four views, while the
		// height is fixed from the screen-width calculation above.
		layoutParams.weight = 1.0f;
		layoutParams.width = 0;
		layoutParams.height = (width - offset) / 4;
		commentImage1.setLayoutParams(layoutParams);
		
		commentImage2 = (ImageView) view.findViewById(R.id.goods_comments_images_2);
		LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) commentImage2.getLayoutParams();
		layoutParams2.weight = 1.0f;
		layoutParams2.width= 0;
		layoutParams2.height = (width - offset) / 4;
		commentImage2.setLayoutParams(layoutParams2);
		
		commentImage3 = (ImageView) view.findViewById(R.id.goods_comments_images_3);
		LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) commentImage3.getLayoutParams();
		layoutParams3.weight = 1.0f;
		layoutParams3.width = 0;
		layoutParams3.height = (width - offset) / 4;
		commentImage3.setLayoutParams(layoutParams3);
		
		commentImage4 = (ImageView) view.findViewById(R.id.goods_comments_images_4);
		LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) commentImage4.getLayoutParams();
		layoutParams4.weight = 1.0f;
		layoutParams4.width = 0;
		layoutParams4.height = (width - offset) / 4;
		commentImage4.setLayoutParams(layoutParams4);
		
		// Tapping the comment-count row opens the comments screen with a slide-in animation,
		// applied right after startActivity; the cast requires the Context to be an Activity.
		view.findViewById(R.id.spike_detail_comments_layout)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, GoodsCommentsActivity.class);
						intent.putExtra("goods_id", spikeDetail.getGoods_id());
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
		});
		commentLayout = (LinearLayout) view
				.findViewById(R.id.goods_comment_linear_layout);
		// Tapping the comment preview opens the same screen in the same way.
		commentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, GoodsCommentsActivity.class);
				intent.putExtra("goods_id", spikeDetail.getGoods_id());
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);				
			}
		});
		
		commentImagesLayout = (LinearLayout) view.findViewById(R.id.goods_comments_images_layout);
		commentUsername = (TextView) view
				.findViewById(R.id.goods_comments_username);
		commentUserAvatar = (CircleImageView) view
				.findViewById(R.id.goods_comment_userheade);
		commentTime = (TextView) view.findViewById(R.id.goods_comments_time);
		commentContent = (TextView) view
				.findViewById(R.id.goods_comments_content);
		// Keeps the preview to one line, cutting long text with a trailing ellipsis.
		commentContent.setSingleLine(true);
		commentContent.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		commentRatingBar = (RatingBar) view
				.findViewById(R.id.goods_comments_ratingbar);
		// Runs last because it writes to every field looked up above.
		populateData();
	}

	@SuppressWarnings("unchecked")
	private void populateData() {
		try {
			// Image URLs arrive as one comma-separated string, so "a.jpg,b.jpg" yields two pager
			// pages. The same list goes to the image browser together with the tapped position.
			final List<String> images = ExtraUtils.arrayToList(spikeDetail.getGoods_images().split(","));
			autoScrollPager.setAdapter(new ImagePagerAdapter(images));
			pageIndicator.setViewPager(autoScrollPager);
			pageIndicator.setSnap(true);
			autoScrollPager.setScrollFactgor(5.0);
			autoScrollPager.setOffscreenPageLimit(3);
			autoScrollPager.startAutoScroll(2000);
			autoScrollPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
				@Override
				public void onPageClick(AutoScrollViewPager view, int position) {
					ExtraUtils.openImageBrowser(context, images, position);
				}
			});
			// Tags are set only for a non-empty list, so a null or empty list leaves whatever the
			// group already shows.
			if (spikeDetail.getFix_txt()!=null&&spikeDetail.getFix_txt().size()>0) {
				tagGroup.setTags(spikeDetail.getFix_txt());				
			}
			ratingBar.setRating(spikeDetail.getEvaluation_good_star());
			contentText.setText(spikeDetail.getGoods_name());
			// The price line is the model's price text followed directly by the formatted goods
			// price, with no separator added.
			priceText.setText(spikeDetail.getPrice_txt()+context.getString(R.string.spike_detail_price_format_withnohint, spikeDetail.getGoods_price()));
			marketPriceText.setText(context.getString(R.string.spike_detail_price_format_withnohint, spikeDetail.getGoods_marketprice()));
			// OR-ing the flag adds a strike-through while keeping the paint's existing flags.
			marketPriceText.getPaint().setFlags(marketPriceText.getPaint().getFlags() | Paint. STRIKE_THRU_TEXT_FLAG);
			commentsText.setText(context.getString(R.string.goods_detail_customer_comments, spikeDetail.getGoods_commts()));
			taxationText.setText(spikeDetail.getG_k_taxation());
			shipFeeText.setText(spikeDetail.getGoods_freight());
			supplyMethodText.setText(spikeDetail.getG_k_supply_method());
			List<String> sk_require_txt = spikeDetail.getSk_require_txt();
			// Each requirement becomes one line: ["A", "B"] builds "A\nB\n", and deleting the last
			// character leaves "A\nB". With no requirements the hint is hidden.
			if (sk_require_txt != null && sk_require_txt.size() > 0) {
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < sk_require_txt.size(); i++) {
					builder.append(sk_require_txt.get(i)).append("\n");
				}
				// drop the trailing newline
				builder.deleteCharAt(builder.length()-1);
				hintText.setText(builder.toString());
				hintText.setVisibility(View.VISIBLE);
			} else {
				hintText.setVisibility(View.GONE);
			}
			UILManager.displayImage(spikeDetail.getG_origin(), nationalFlag, UILManager.flagImageOptions);
			Map<String, Object> comments = spikeDetail.getGoods_comments();
			// A null map hides the whole preview. Otherwise each value is read by key and cast, so
			// a value of another type throws and ends in the catch.
			if (comments != null) {
				commentLayout.setVisibility(View.VISIBLE);
				commentUsername.setText((CharSequence)comments.get("member_name"));
				commentTime.setText((CharSequence)comments.get("geval_addtime"));
				commentRatingBar.setIsIndicator(true);
				// The score is held as a String and parsed here, so text like "" throws
				// NumberFormatException.
				commentRatingBar.setRating(Float.valueOf((String)comments.get("geval_scores")));
				commentContent.setText((String)comments.get("geval_content"));
				UILManager.displayImage((String)comments.get("member_avatar"), commentUserAvatar, UILManager.defaultImageOptions);
				List<String> imgSrc = (List<String>) comments.get("images_small");
				// Visibility is reset first because refreshData reuses these views. Without the
				// reset, slots hidden for a one-image comment would stay hidden for a later
				// four-image one.
				commentImagesLayout.setVisibility(View.VISIBLE);
				commentImage2.setVisibility(View.VISIBLE);
				commentImage3.setVisibility(View.VISIBLE);
				commentImage4.setVisibility(View.VISIBLE);
				// Zero images hide the row. One to three fill the first slots and make the rest
				// INVISIBLE, so they keep their share of the width. Four or more fill only the
				// first four.
				switch (imgSrc.size()) {
				case 0:
					commentImagesLayout.setVisibility(View.GONE);
					break;
				case 1:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					commentImage2.setVisibility(View.INVISIBLE);
					commentImage3.setVisibility(View.INVISIBLE);
					commentImage4.setVisibility(View.INVISIBLE);
					break;
				case 2:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					commentImage3.setVisibility(View.INVISIBLE);
					commentImage4.setVisibility(View.INVISIBLE);
					break;
				case 3:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(2), commentImage3, UILManager.defaultImageOptions);
					commentImage4.setVisibility(View.INVISIBLE);
					break;
				case 4:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(2), commentImage3, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(3), commentImage4, UILManager.defaultImageOptions);
					break;
				case 5:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(2), commentImage3, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(3), commentImage4, UILManager.defaultImageOptions);
					break;
				case 6:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(2), commentImage3, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(3), commentImage4, UILManager.defaultImageOptions);
					break;

				default:
					UILManager.displayImage(imgSrc.get(0), commentImage1, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(1), commentImage2, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(2), commentImage3, UILManager.defaultImageOptions);
					UILManager.displayImage(imgSrc.get(3), commentImage4, UILManager.defaultImageOptions);
					break;
				}
			}else{
				commentLayout.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ToastUtils.showToast(context, "商品详情解析失败");
			e.printStackTrace();
		}
	}

	@Override
	public void onUnBindView(int position, View view,
			PullToNextView pullToNextView) {
		// Adds nothing to the framework's unbind, so the bound view fields keep their references
		// afterwards.
		super.onUnBindView(position, view, pullToNextView);
	}

	@Override
	public void refreshData() {
		// Re-fills the views from the current model, relying on fields bound by an earlier
		// onBindView.
		populateData();
	}
	
}
