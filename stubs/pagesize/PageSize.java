// Stand-in for the scanning SDK's page size type, which the SDK's code imports as
// pagesize.PageSize (a document scanner SDK that no registry serves).
package pagesize;

public enum PageSize {
    FROM_IMAGE
}
