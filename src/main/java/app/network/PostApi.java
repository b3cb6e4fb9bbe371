package app.network;

import app.model.category.Category;
import app.model.comment.Comment;
import app.model.wp.Post;
import app.model.wp.PostSummary;

import h.b_2;

import h.q.d_2;
import h.q.e_2;
import h.q.l;
import h.q.p;
import h.q.q;
import h.q.u;

import java.util.List;

/**
 * Plain interface / contract
 */

public interface PostApi {

    // get all posts
    @e_2("wp-json/wp/v2/posts?per_page=10&_embed=true")
    b_2<List<PostSummary>> fetchPosts(@q("page") int page);

    // get sticky posts
    @e_2("wp-json/wp/v2/posts?per_page=10&_embed=true&sticky=true")
    b_2<List<PostSummary>> fetchStickyPosts(@q("page") int page);

    // get posts by category_id
    @e_2("wp-json/wp/v2/posts?per_page=10&_embed=true")
    b_2<List<PostSummary>> fetchPostsByCategory(@q("page") int page, @q("categories") int catId);

    // get posts by search query
    @e_2("wp-json/wp/v2/posts?per_page=10&_embed=true")
    b_2<List<PostSummary>> searchPosts(@q("page") int page, @q("search") String query);

    // get single post
    @e_2("wp-json/wp/v2/posts/{id}?&_embed=true")
    b_2<Post> fetchPost(@p("id") int postId);

    // get categories
    @e_2("wp-json/wp/v2/categories?page=1&")
    b_2<List<Category>> fetchCategories(@q("per_page") int count);

    // get comments
    @e_2
    b_2<List<Comment>> fetchFromUrl(@u String url, @q("per_page") int count);

    // send comment
    @d_2
    @l("wp-json/wp/v2/comments?")
    b_2<String> postComment(@h.q.b_2("author_name") String auther_name,
                            @h.q.b_2("author_email") String auther_email,
                            @h.q.b_2("content") String content, @q("post") int post);


}
