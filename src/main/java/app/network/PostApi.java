package app.network;

import app.model.category.Category;
import app.model.comment.Comment;
import app.model.wp.Post;
import app.model.wp.PostSummary;

import retrofit2.Call;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.List;

/**
 * Plain interface / contract
 */

public interface PostApi {

    // get all posts
    @GET("wp-json/wp/v2/posts?per_page=10&_embed=true")
    Call<List<PostSummary>> fetchPosts(@Query("page") int page);

    // get sticky posts
    @GET("wp-json/wp/v2/posts?per_page=10&_embed=true&sticky=true")
    Call<List<PostSummary>> fetchStickyPosts(@Query("page") int page);

    // get posts by category_id
    @GET("wp-json/wp/v2/posts?per_page=10&_embed=true")
    Call<List<PostSummary>> fetchPostsByCategory(@Query("page") int page, @Query("categories") int catId);

    // get posts by search query
    @GET("wp-json/wp/v2/posts?per_page=10&_embed=true")
    Call<List<PostSummary>> searchPosts(@Query("page") int page, @Query("search") String query);

    // get single post
    @GET("wp-json/wp/v2/posts/{id}?&_embed=true")
    Call<Post> fetchPost(@Path("id") int postId);

    // get categories
    @GET("wp-json/wp/v2/categories?page=1&")
    Call<List<Category>> fetchCategories(@Query("per_page") int count);

    // get comments
    @GET
    Call<List<Comment>> fetchFromUrl(@Url String url, @Query("per_page") int count);

    // send comment
    @FormUrlEncoded
    @POST("wp-json/wp/v2/comments?")
    Call<String> postComment(@retrofit2.http.Field("author_name") String authorName,
                            @retrofit2.http.Field("author_email") String authorEmail,
                            @retrofit2.http.Field("content") String content, @Query("post") int post);


}
