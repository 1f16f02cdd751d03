/*
 * Holds the page-data service a page fragment reads from and destroys it along with the fragment.
 */
package acr.browser.lightning.player.base

abstract class DataPageFragment : BaseFragment() {
    private var dataService: IPageDataService<ElementData>? = null

    fun getDataService(): IPageDataService<ElementData>? {
        return dataService
    }

    protected fun isEnterIndexInvalid(): Boolean {
        // True when there is no entry list or enterIndex lies outside 0 until its size, e.g. size
        // 3 with index 3.
        return dataService?.enterData == null || dataService!!.enterData!!.size <= dataService!!.enterIndex || dataService!!.enterIndex < 0
    }

    fun setDataService(dataService: IPageDataService<ElementData>?) {
        this.dataService = dataService
    }

    override fun onDestroy() {
        super.onDestroy()
        dataService?.onDestroy()
        dataService = null
    }
}
