package com.brirelin.core.util;

import java.io.IOException;

import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLEntityResolver;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.apache.xml.resolver.Catalog;
import org.apache.xml.resolver.CatalogManager;

import com.brirelin.core.log.LogRegistry;

/**
 * Resolves schema includes, imports and entities first through the XML catalogs (OASIS/XCatalog,
 * configured as xml-resolver configures them: the system property xml.catalog.files or
 * CatalogManager.properties), then through the wrapped resolver. The wrapped resolver may be null;
 * then what no catalog names is left to the parser.
 */
public class BrireLinXMLCatalogResolver implements XMLEntityResolver {
    private final BrireLinBaseEntityResolver _delegate;
    private Catalog _catalog;

    public BrireLinXMLCatalogResolver(BrireLinBaseEntityResolver delegate) {
        _delegate = delegate;
    }

    private synchronized Catalog getCatalog() {
        if (_catalog == null) {
            CatalogManager manager = new CatalogManager();
            manager.setIgnoreMissingProperties(true);
            manager.setVerbosity(0);
            _catalog = new BrireLinCatalog(manager);
            _catalog.setupReaders();
            try {
                _catalog.loadSystemCatalogs();
            } catch (IOException e) {
                LogRegistry.getInstance().warn(getClass(), "XML catalogs not loaded: " + e.getMessage());
            }
        }
        return _catalog;
    }

    /**
     * Looks the system id, then the public id, then the namespace (for a schema import without
     * location) up in the catalogs.
     */
    public XMLInputSource resolveEntity(XMLResourceIdentifier id) throws XNIException, IOException {
        Catalog catalog = getCatalog();
        String resolved = null;
        if (id.getLiteralSystemId() != null) {
            resolved = catalog.resolveSystem(id.getLiteralSystemId());
        }
        if ((resolved == null) && (id.getPublicId() != null)) {
            resolved = catalog.resolvePublic(id.getPublicId(), id.getLiteralSystemId());
        }
        if ((resolved == null) && (id.getLiteralSystemId() == null) && (id.getNamespace() != null)) {
            resolved = catalog.resolveURI(id.getNamespace());
        }
        if (resolved != null) {
            return new XMLInputSource(id.getPublicId(), resolved, id.getBaseSystemId());
        }
        return (_delegate != null) ? _delegate.resolveEntity(id) : null;
    }
}
