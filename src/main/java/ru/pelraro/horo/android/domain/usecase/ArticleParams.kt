/*
 * Describes requests to load either a list of articles up to a date or one article's content by
 * id, as cases of the advanced parameter branch.
 */
package ru.pelraro.horo.android.domain.usecase

sealed class ArticleParams : Params.AdvancedParams() {
    data class LoadArticleContent(val articleId: Long): ArticleParams()

    class LoadArticles(val toDate: Long):ArticleParams() {
        var isMain: Int? = null

        /**
         * 1 - load main articles
         */
        init {
            // A toDate of exactly 0L is the only value that sets isMain. Any other date leaves it
            // null.
            if(toDate==0L){
                isMain=1
            }
        }

        /**
         * isMain is a public var, so changing it after construction changes both equality and the
         * hash code.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other)
                return true
            if (other?.javaClass != javaClass)
                return false
            other as LoadArticles
            if (this.toDate != other.toDate)
                return false
            if (this.isMain != other.isMain)
                return false
            return true
        }

        override fun hashCode(): Int {
            var result = toDate.hashCode()
            // A null isMain adds 0 to the hash.
            result = 31 * result + (isMain ?: 0)
            return result
        }
    }
}
